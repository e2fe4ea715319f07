/*
 * Robolectric tests of the exercise flow through the break, exercise, pause and finish pages. The
 * tests check ProgressStore's current day and per-plan action indices and the report's total
 * workout time. A last test covers a music download answered by a local HTTP server. startDay
 * opens a day page and taps start, runToFinish skips breaks until the finish page shows, and
 * reportedTime waits for today's saved exercise before reading the report header.
 * ExerciseHost.pass moves the page timers on, and the tests count its argument in seconds.
 */
package slim.women.fitness.workout.excercise;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obbetix.base.TimeUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.DayActivity;
import slim.women.fitness.workout.ExerciseHost;
import slim.women.fitness.workout.FileDownloader;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.report.ReportActivity;
import slim.women.fitness.workout.storage.dao.ExerciseDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static slim.women.fitness.workout.ExerciseHost.launch;
import static slim.women.fitness.workout.ExerciseHost.next;
import static slim.women.fitness.workout.ExerciseHost.page;
import static slim.women.fitness.workout.ExerciseHost.pass;
import static slim.women.fitness.workout.ExerciseHost.tap;
import static slim.women.fitness.workout.ExerciseHost.text;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    @Before
    public void setUp() throws Exception {
        ExerciseHost.setUp();
    }

    @After
    public void tearDown() {
        ExerciseHost.tearDown();
    }

    private ProgressStore store() {
        return ProgressStore.getInstance();
    }

    /**
     * Kept so the first test can check that the day page closes together with the exercise screen.
     */
    private Activity dayPage;

    private FragmentActivity startDay(int day) throws Exception {
        dayPage = launch(DayActivity.class, DayActivity.createIntent(RuntimeEnvironment.getApplication(), 0, day));
        tap(dayPage, R.id.day_start_btn);
        // Tapping start launches the exercise screen, which next() returns.
        return (FragmentActivity) next();
    }

    /** Lets the pages run on, skipping each break, until the finish page shows. */
    private void runToFinish(FragmentActivity exercise) {
        // The 100-round cap makes a stuck flow fail at the assertion instead of looping forever.
        for (int i = 0; i < 100 && !(page(exercise) instanceof FinishFragment); i++) {
            if (page(exercise) instanceof BreakFragment) {
                tap(exercise, R.id.break_skip);
            }
            pass(10);
        }
        assertTrue(page(exercise) instanceof FinishFragment);
    }

    private String reportedTime() throws Exception {
        // Polls up to 100 times, 20 ms apart, until the DAO returns an exercise stored under
        // today's day number.
        long today = TimeUtils.toDays(System.currentTimeMillis());
        for (int i = 0; i < 100 && ExerciseDao.loadExercises(today, today).isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        Activity report = launch(ReportActivity.class, new Intent());
        // The header text may still be empty just after launch, so the loop sleeps and lets the
        // host run (pass(0)) until it fills.
        for (int i = 0; i < 100 && text(report.getWindow().getDecorView(), R.id.report_header_total_workout_str).isEmpty(); i++) {
            Thread.sleep(20);
            pass(0);
        }
        return text(report.getWindow().getDecorView(), R.id.report_header_total_workout_str);
    }

    @Test
    public void startRunsBreakExercisePauseAndFinishThenTheDayAdvancesAndItsTimeGrows() throws Exception {
        FragmentActivity exercise = startDay(1);
        assertTrue(page(exercise) instanceof BreakFragment);
        assertEquals("Ready to go", text(exercise.getWindow().getDecorView(), R.id.break_title));
        // The ready break lasts 10 s, so 11 s moves past it.
        pass(11);
        assertTrue(page(exercise) instanceof ExerciseFragment);

        tap(exercise, R.id.exercise_pause_btn);
        assertTrue(page(exercise) instanceof PauseFragment);
        String title = text(exercise.getWindow().getDecorView(), R.id.exercise_title);
        // While paused, 60 s go by without the title changing, so the count does not advance.
        pass(60);
        assertEquals(title, text(exercise.getWindow().getDecorView(), R.id.exercise_title));
        tap(exercise, R.id.pause_resume_btn);
        assertTrue(page(exercise) instanceof ExerciseFragment);

        runToFinish(exercise);
        tap(exercise, R.id.finish_back_arrow);
        // The finish page's back arrow closes both the exercise screen and the day page that
        // opened it.
        assertTrue(exercise.isFinishing());
        assertTrue(dayPage.isFinishing());
        assertEquals(1, store().getCurrentDayIndex());
        // Day index 1 is day 2, and the action index is reset. The report then shows 4 actions ×
        // 10 reps × 4 s + 30 s = 190 s, which is 3m 10s.
        assertEquals(0, store().getCurrentActionIndex());
        // Four counted actions of 10 reps at 4 s a rep, and one of 30 s.
        assertEquals("3m 10s", reportedTime());

        // Replaying day 1 adds its time again but leaves the current day where it is.
        runToFinish(startDay(1));
        // A replayed day that is already behind leaves the index at 1, while the total doubles to
        // 380 s, shown as 6m 20s.
        assertEquals(1, store().getCurrentDayIndex());
        assertEquals("6m 20s", reportedTime());
    }

    @Test
    public void breaksAndActionsKeepTheirTimers() throws Exception {
        // Day 1 from its fourth action: x10 of a counted action, then 30 s of a timed one.
        store().setPlanActionIndex(1, 3);
        FragmentActivity exercise = launch(ExerciseActivity.class,
                ExerciseActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 0));
        // The label gives the position out of the plan's five actions and then the action's title.
        assertEquals("4/5 " + exercise.getString(R.string.action_2_title),
                text(exercise.getWindow().getDecorView(), R.id.break_next_action_title));

        // The ready break lasts 10 s; a paused break holds its time.
        pass(4);
        tap(exercise, R.id.break_pause_btn);
        pass(60);
        // After 4 s of running, the shown remaining time stays at "5" through 60 paused seconds.
        assertEquals("5", text(exercise.getWindow().getDecorView(), R.id.break_left_time));
        tap(exercise, R.id.break_pause_btn);
        pass(5);
        assertTrue(page(exercise) instanceof BreakFragment);
        pass(2);
        // 4 s before the pause plus 5 + 2 s after it passes the 10 s break.
        assertTrue(page(exercise) instanceof ExerciseFragment);

        // A counted rep takes two 2 s ticks; the page moves on 1 s after the last one.
        pass(4);
        assertEquals("1/10  " + exercise.getString(R.string.action_2_title),
                text(exercise.getWindow().getDecorView(), R.id.exercise_title));
        // 4 s + 36 s = 40 s, which is 10 reps at 4 s each.
        pass(36);
        assertEquals("10/10  " + exercise.getString(R.string.action_2_title),
                text(exercise.getWindow().getDecorView(), R.id.exercise_title));
        assertTrue(page(exercise) instanceof ExerciseFragment);
        pass(1);
        assertTrue(page(exercise) instanceof BreakFragment);

        // A rest break lasts 30 s; a timed action ticks each second.
        assertEquals("Take a rest", text(exercise.getWindow().getDecorView(), R.id.break_title));
        // 29 s of the 30 s rest is not enough, and 2 s more moves on to the timed action.
        pass(29);
        assertTrue(page(exercise) instanceof BreakFragment);
        pass(2);
        assertEquals("1/30  " + exercise.getString(R.string.action_4_title),
                text(exercise.getWindow().getDecorView(), R.id.exercise_title));
        // One second already shown plus 5 more gives 6 of 30.
        pass(5);
        assertEquals("6/30  " + exercise.getString(R.string.action_4_title),
                text(exercise.getWindow().getDecorView(), R.id.exercise_title));
        // 25 s more runs past the 30 s, and finishing the day resets plan 1's action index to 0.
        pass(25);
        assertTrue(page(exercise) instanceof FinishFragment);
        assertEquals(0, store().getPlanActionIndex(1));
    }

    @Test
    public void theLastActionOfDayThirtyOpensTheFinishPageAndRestartsThePlan() throws Exception {
        // Index 29 is day 30, the plan's last day, and action index 6 is its last action.
        store().setCurrentDayIndex(29);
        store().setPlanActionIndex(30, 6);
        FragmentActivity exercise = launch(ExerciseActivity.class,
                ExerciseActivity.createIntent(RuntimeEnvironment.getApplication(), 30, 0));
        tap(exercise, R.id.break_skip);
        pass(62);
        assertTrue(page(exercise) instanceof FinishFragment);
        // Finishing day 30 sets the current day back to 0 and restarts the plan.
        assertEquals(0, store().getCurrentDayIndex());
        assertEquals(0, store().getPlanActionIndex(30));
    }

    @Test
    public void aMusicDownloadAnsweredWithAnErrorWritesNoFile() throws Exception {
        // The handler counts the latch down after answering 404, so the test can wait until the
        // request has been served.
        CountDownLatch answered = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "Not Found".getBytes();
            exchange.sendResponseHeaders(404, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            answered.countDown();
        });
        server.start();
        File music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "workout_bgm.mp3");
        try {
            new FileDownloader().downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/music", music);
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // The pause gives the downloader time to handle the error before the file is checked.
            Thread.sleep(300);
            assertFalse(music.exists());
        } finally {
            // stop(0) shuts the server down at once, in finally so it stops even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
