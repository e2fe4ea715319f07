package slim.women.fitness.workout.steps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixbedor.utils.ThreadPool;
import com.obbetix.base.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.MainActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.storage.dao.StepDao;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static org.junit.Assert.assertEquals;
import static slim.women.fitness.workout.steps.StepsTestApp.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"slim.women.fitness.workout", "com.obbetix.base"})
public class StepCounterTest {

    private final SharedPreferences prefs = GlobalPrefs.getPrefs();

    @Test
    public void stepsShowInTheDrawerAndAreSavedAtMostEvery30Seconds() throws Exception {
        awaitToday();
        TextView drawerCount = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.nav_steps_count);
        // On a fresh install the sensor's first total only sets the baseline: those steps came
        // before.
        walk(5000);
        assertEquals("0", drawerCount.getText().toString());
        idle(30);

        walk(5200);
        assertEquals("200", drawerCount.getText().toString());
        idle(29);
        walk(5300);
        assertEquals("300", drawerCount.getText().toString());
        assertEquals(5000, baseline());
        idle(1);
        // One save 30 s after the first unsaved step takes all steps up to then.
        assertEquals(5300, baseline());
        waitUntil(() -> savedSteps(today()) == 300);
    }

    @Test
    public void afterARebootTheDayKeepsItsStepsAndTheSensorCountsFromZeroAgain() throws Exception {
        startCounting(8000);
        walk(8400);
        idle(30);
        waitUntil(() -> savedSteps(today()) == 400);

        // The reading after the reboot lies below the stored baseline: it counts nothing and
        // becomes the new baseline.
        restartCounter(30);
        assertEquals(400, StepCounter.getInstance().getCurrentRecord().getSteps());
        assertEquals(30, baseline());
        walk(130);
        assertEquals(500, StepCounter.getInstance().getCurrentRecord().getSteps());
    }

    @Test
    public void atMidnightTheDayKeepsItsLastStepsAndTheNewDayStartsAtZero() throws Exception {
        long firstDay = today();
        startCounting(1000);
        walk(1250);
        idle(30);
        waitUntil(() -> savedSteps(firstDay) == 250);
        // The app's background threads are busy, so the next writes wait while the day closes.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            ThreadPool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            // Steps just before midnight, whose save still waits when the alarm fires.
            idleUntilMidnight(-10000);
            walk(1300);
            idleUntilMidnight(1000);
            ScheduledAlarm alarm = fireMidnightAlarm();

            assertEquals(firstDay + 1, today());
            assertEquals(today(), TimeUtils.toDays(alarm.getTriggerAtMs() - 1000));
            assertEquals(0, StepCounter.getInstance().getCurrentRecord().getSteps());
            assertEquals(300, StepCounter.getInstance().getPastRecords().get(firstDay).getSteps());
        } finally {
            busy.countDown();
        }
        waitUntil(() -> savedSteps(firstDay) == 300 && savedSteps(firstDay + 1) == 0);
        walk(1350);
        assertEquals(50, StepCounter.getInstance().getCurrentRecord().getSteps());
        idle(30);

        // Once a day, the next start reports the last finished day's steps.
        long started = prefs.getLong("step_count_upload_millis", -1);
        ShadowLooper.idleMainLooper(started + TimeUnit.DAYS.toMillis(1) + 1000 - now(), TimeUnit.MILLISECONDS);
        restartCounter(1350);
        assertEquals(now(), prefs.getLong("step_count_upload_millis", -1));
    }

    @Test
    public void aScreenOnAfterMidnightAlsoStartsTheNewDay() throws Exception {
        long firstDay = today();
        startCounting(1000);
        walk(1400);
        // The alarm has not come: the screen turning on finds the new day.
        idleUntilMidnight(1000);
        assertEquals(400, StepCounter.getInstance().getCurrentRecord().getSteps());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();

        assertEquals(0, StepCounter.getInstance().getCurrentRecord().getSteps());
        assertEquals(400, StepCounter.getInstance().getPastRecords().get(firstDay).getSteps());
    }

    @Test
    public void inSummerTimeTheDayEndsAtLocalMidnight() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // Santiago keeps summer time (UTC-3, an hour past its standard UTC-4) in January 1970,
        // where the app's clock starts.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Santiago"));
        try {
            long firstDay = today();
            startCounting(1000);
            // The screen turning on sets the alarm for the zone now in use.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            ShadowLooper.idleMainLooper();
            idleUntilMidnight(1000);
            ScheduledAlarm alarm = fireMidnightAlarm();

            // One second past local midnight, where the new day begins.
            long midnight = alarm.getTriggerAtMs() - 1000;
            assertEquals(0, (midnight + TimeZone.getDefault().getOffset(midnight)) % DAY_IN_MILLIS);
            assertEquals(firstDay + 1, today());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private int baseline() {
        return prefs.getInt("step_count_system_init", 0);
    }

    private static int savedSteps(long day) {
        StepRecord record = StepDao.loadSteps(day, day).get(day);
        return record == null ? -1 : record.getSteps();
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
