/*
 * Robolectric tests of what starting the app leaves behind and of how VersionTracker records app
 * versions. The first test reads the state that the application's creation leaves: shared
 * preferences, the database list, registered receivers, started services and scheduled alarms. The
 * second fakes an upgrade by setting the installed version code. It then clears VersionTracker's
 * static cache by reflection between two recordVersion calls, so each call acts like a new
 * process.
 */
package slim.women.fitness.workout;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.obbetix.base.VersionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutApplicationTest {

    @Test
    public void onCreateRunsTheWholeStartInTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // A default of -1 marks a missing key, so a positive value shows a first-install time was
        // stored.
        long firstInstall = app.getSharedPreferences("global_sp", 0).getLong("first_install_millis", -1);
        assertTrue(firstInstall > 0);
        // The same first-install time must also appear under the base preferences' key.
        assertEquals(firstInstall, app.getSharedPreferences("base_sp", 0).getLong("app_first_install_millis", -1));
        assertFalse(app.getSharedPreferences("app_versions_sp", 0).getAll().isEmpty());
        assertTrue(Arrays.asList(app.databaseList()).contains("workout_db"));
        assertNotNull(((WorkoutApplication) app).getTracker());

        List<String> actions = new ArrayList<>();
        // One receiver can hold several actions, so every action of every registered filter is
        // gathered before the check.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            for (int i = 0; i < receiver.intentFilter.countActions(); i++) actions.add(receiver.intentFilter.getAction(i));
        }
        assertTrue(actions.containsAll(Arrays.asList(ConnectivityManager.CONNECTIVITY_ACTION, Intent.ACTION_SCREEN_ON,
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_CLOSE_SYSTEM_DIALOGS, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_USER_PRESENT)));

        // The stat upload schedule and the keep-alive watchdog are started.
        List<String> services = new ArrayList<>();
        // getNextStartedService drains the queue of started services and returns null once it is
        // empty.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents without an explicit component are skipped, because only class names are
            // compared.
            if (started.getComponent() != null) services.add(started.getComponent().getClassName());
        }
        assertTrue(services.containsAll(Arrays.asList("com.ixbedor.NormalScheduleService",
                "com.xdandroid.hellodaemon.WatchDogService")));

        // The midnight rollover is armed.
        List<String> alarms = new ArrayList<>();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only alarms set with a PendingIntent carry a saved intent whose action can be read.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.operation != null) alarms.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(alarms.contains("action_midnight"));
    }

    @Test
    public void anUpgradeFromVersion9To10KeepsTheTime10WasFirstSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences versions = app.getSharedPreferences("app_versions_sp", 0);
        // commit writes synchronously, so the earlier version "9" is already stored when
        // recordVersion runs.
        versions.edit().clear().putLong("9", 1000L).commit();
        // Makes the package report version code 10, so recordVersion sees a version it has not
        // stored yet.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 10;
        // versionTimes is a static field, so setting it to null drops the in-memory copy that a
        // fresh process would not have.
        Field cache = VersionTracker.class.getDeclaredField("versionTimes");
        cache.setAccessible(true);
        // Two launches of version 10, each a new process.
        cache.set(null, null);
        VersionTracker.recordVersion();
        long firstSeen = versions.getLong("10", -1);
        // The 5 ms gap gives a second write a different time, so an overwritten first-seen time
        // would fail the check below.
        Thread.sleep(5);
        cache.set(null, null);
        VersionTracker.recordVersion();

        assertEquals("10", VersionTracker.getLatestVersion().getVersion());
        assertEquals(firstSeen, versions.getLong("10", -1));
    }
}
