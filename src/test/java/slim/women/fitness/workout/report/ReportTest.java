/*
 * Records workout time and sensor steps over several days on the app's simulated clock, using
 * StepsTestApp's helpers. It then opens the report screen from MainActivity's navigation and the
 * history screen from the report. Workout time goes in through ProgressStore and is awaited in the
 * database through ExerciseDao before the clock moves on. Each list row is flattened to a
 * bracketed string of title, today-flag visibility, workout text and step text, so that one
 * equality checks a whole row.
 */
package slim.women.fitness.workout.report;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.MainActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.excercise.ExerciseRecord;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.storage.dao.ExerciseDao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static slim.women.fitness.workout.steps.StepsTestApp.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"slim.women.fitness.workout", "com.obbetix.base"})
public class ReportTest {

    @Test
    public void reportShowsEachDaysWorkoutTimeAndStepsWithTotalsAndHistoryTheWeek() throws Exception {
        // Thursday 1970-01-01, then Friday.
        startCounting(100);
        // 90000 ms shows as 1m 30s on Jan 01. Together with Jan 02's 65000 ms, the header total is
        // 155000 ms, shown as 2m 35s.
        workout(90000);
        // A sensor total of 2100 against the 100 baseline is 2000 steps for Jan 01, and idle(30)
        // gives the counter time to save them.
        walk(2100);
        idle(30);
        passMidnight();
        workout(65000);
        // 3100 - 2100 = 1000 steps for Jan 02, which brings the step total to 3000.
        walk(3100);
        idle(30);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_report).performClick();
        ReportActivity report = next(main, ReportActivity.class);
        RecyclerView list = report.findViewById(R.id.report_list);
        // The rows fill in the background; one row per recorded day is expected.
        waitUntil(() -> list.getChildCount() == 2);

        // Newest day first, flagged as today.
        assertEquals("[Jan 02, VISIBLE, 1m 5s, 1000]", row(list.getChildAt(0)));
        assertEquals("[Jan 01, GONE, 1m 30s, 2000]", row(list.getChildAt(1)));
        assertEquals("2m 35s", text(report, R.id.report_header_total_workout_str));
        assertEquals("3000", text(report, R.id.report_header_total_step_str));

        report.findViewById(R.id.report_header_more_btn).performClick();
        ExpandableListAdapter weeks = history(next(report, ReportHistoryActivity.class));
        assertEquals(1, weeks.getGroupCount());
        // The week header runs from the first to the last recorded day, in month/day form.
        assertEquals("01/01 - 01/02", ((TextView) weeks.getGroupView(0, true, null, null)).getText().toString());
        // History rows show the year in the title and hide the today flag, even for Jan 02.
        assertEquals("[Jan 2, 1970, GONE, 1m 5s, 1000]", row(weeks.getChildView(0, 0, false, null, null)));
        assertEquals("[Jan 1, 1970, GONE, 1m 30s, 2000]", row(weeks.getChildView(0, 1, true, null, null)));
    }

    @Test
    public void historyStartsAWeekOnSunday() throws Exception {
        startCounting(100);
        // The clock passes two midnights without the alarm firing, so Jan 01 and Jan 02 get
        // neither steps nor workout.
        idleUntilMidnight(1000);
        idleUntilMidnight(1000);
        // Saturday 1970-01-03, then Sunday.
        workout(60000);
        // Only the clock moves on to Sunday; the workout helper records against whatever day the
        // clock is on.
        idleUntilMidnight(1000);
        workout(120000);
        // 600 against the 100 baseline gives the 500 steps shown for Jan 4, while Jan 3 shows 0.
        walk(600);
        idle(30);

        ExpandableListAdapter weeks = history(Robolectric.buildActivity(ReportHistoryActivity.class).setup().get());
        // Every day since the install is listed, newest week and day first.
        assertEquals(2, weeks.getGroupCount());
        assertEquals("01/04 - 01/04", ((TextView) weeks.getGroupView(0, true, null, null)).getText().toString());
        assertEquals("01/01 - 01/03", ((TextView) weeks.getGroupView(1, true, null, null)).getText().toString());
        assertEquals(1, weeks.getChildrenCount(0));
        assertEquals(3, weeks.getChildrenCount(1));
        assertEquals("[Jan 4, 1970, GONE, 2m 0s, 500]", row(weeks.getChildView(0, 0, true, null, null)));
        assertEquals("[Jan 3, 1970, GONE, 1m 0s, 0]", row(weeks.getChildView(1, 0, false, null, null)));
        // Jan 01 had no activity, yet it is still listed with zeros, as the last child of the
        // older week.
        assertEquals("[Jan 1, 1970, GONE, 0m 0s, 0]", row(weeks.getChildView(1, 2, true, null, null)));
    }

    /** The exercise screens add each finished action's time through ProgressStore. */
    private static void workout(long millis) throws Exception {
        // The wait needs the saved exercise time to equal millis exactly, which holds here because
        // each day gets a single workout.
        ProgressStore.getInstance().recordDuration(millis);
        long today = today();
        waitUntil(() -> {
            ExerciseRecord saved = ExerciseDao.loadExercises(today, today).get(today);
            return saved != null && saved.getExerciseTime() == millis;
        });
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent started by the previous click, fails if it names another screen, and
        // builds that screen from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ExpandableListAdapter history(ReportHistoryActivity history) throws Exception {
        ExpandableListView list = history.findViewById(R.id.report_history_list_view);
        // The adapter is set only after the history data loads in the background.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    // Produces the form used in the assertions, for example [Jan 01, GONE, 1m 30s, 2000].
    private static String row(View row) {
        return "[" + text(row, R.id.report_sub_item_title) + ", "
                + (row.findViewById(R.id.report_sub_item_today_flag).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE")
                + ", " + text(row, R.id.report_sub_item_workout_str) + ", " + text(row, R.id.report_sub_item_step_str) + "]";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window from its decor view, so header views outside the list are
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
