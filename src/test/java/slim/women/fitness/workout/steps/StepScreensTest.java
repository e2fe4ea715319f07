/*
 * Tests the step screens on top of StepsTestApp's simulated step sensor and clock. It covers
 * today's figures and goal ring with the target dialog, the seven-day bar chart, the week-grouped
 * history (also in a zone west of UTC), and the KeepAliveService notification with its settings
 * switch. Steps are fed as sensor totals since boot, and each day is closed by passing midnight
 * and firing the midnight alarm. Drawing is checked by drawing views onto a Robolectric canvas and
 * reading back the recorded arcs, rectangles and texts. deliverStarts hands the service starts the
 * app requests to one controlled KeepAliveService, as the system would.
 */
package slim.women.fitness.workout.steps;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.guard.service.KeepAliveService;
import slim.women.fitness.workout.progress.PersonalMetrics;
import slim.women.fitness.workout.util.unit.UnitPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static slim.women.fitness.workout.steps.StepsTestApp.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"slim.women.fitness.workout", "com.obbetix.base"})
public class StepScreensTest {

    @Test
    public void stepScreenShowsTodayAndTheTargetDialogMovesTheRing() throws Exception {
        // Height 160 and weight 60 with metric distance drive the distance and calorie figures
        // asserted below.
        PersonalMetrics.getInstance().setHeight(160);
        PersonalMetrics.getInstance().setWeight(60);
        UnitPrefs.getInstance().setDistanceMetric(true);
        // Sets a sensor baseline of 1000, so steps are counted as the total minus 1000.
        startCounting(1000);
        // Two steps a second for two and a half minutes.
        for (int second = 1; second <= 150; second++) {
            // Totals run from 1002 to 1300 one second apart, which is 300 steps over 150 s.
            walk(1000 + 2 * second);
            idle(1);
        }
        // Gives the counter time to save the last steps before the screen opens.
        idle(30);
        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();

        assertEquals("300", text(activity.findViewById(R.id.curr_day_steps_count)));
        // 300 steps of 66 cm (0.413 of 160 cm) are 0.198 km; 60 kg x 0.198 km x 0.8214 = 9.75 kcal.
        assertEquals("0.19", text(activity.findViewById(R.id.curr_day_walk_distance)));
        assertEquals("km", text(activity.findViewById(R.id.curr_day_walk_unit)));
        assertEquals("9.75", text(activity.findViewById(R.id.curr_day_burn_heat)));
        // The 150 s of walking appear as 2 in the walk-time field.
        assertEquals("2", text(activity.findViewById(R.id.curr_day_walk_time)));
        View ring = activity.findViewById(R.id.curr_day_circle_view);
        // The second drawn arc sweeps 3% of 360 degrees, which is 10.8 degrees for 300 steps
        // against a target of 10000.
        assertEquals(360 * 0.03f, drawn(ring).getDrawnArc(1).sweepAngle, 0.01f);

        activity.findViewById(R.id.curr_day_target_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.height_input);
        // 500 is refused: the common input alert appears as a toast and the dialog stays open.
        input.setText("500");
        dialog.findViewById(R.id.height_input_ok_btn).performClick();
        assertEquals(activity.getString(R.string.common_input_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // 1000 is accepted, which closes the dialog and becomes the counter's target.
        input.setText("1000");
        dialog.findViewById(R.id.height_input_ok_btn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1000, StepCounter.getInstance().getStepTarget());
        assertEquals("Target: 1000", text(activity.findViewById(R.id.curr_day_target_btn)));
        // 300 of 1000 is 30%, so the same arc now sweeps 108 degrees.
        assertEquals(360 * 0.3f, drawn(ring).getDrawnArc(1).sweepAngle, 0.01f);
    }

    @Test
    public void chartAndHistoryShowPastDaysInWeeksFromSunday() throws Exception {
        // The app's clock starts on Thursday 1970-01-01 (day 0); day 3 is a Sunday.
        int[] daySteps = {2000, 3000, 4000, 10000, 6000, 7000, 8000, 9000, 12000};
        // total holds the running sensor reading, so each day's steps are the difference from the
        // previous day's close.
        int total = 100;
        startCounting(total);
        for (int steps : daySteps) {
            walk(total += steps);
            idle(30);
            // Closes the day after its steps are saved, so days 0 to 8 (Jan 1 to Jan 9) each keep
            // their own count.
            passMidnight();
        }
        // 500 steps on Jan 10 are counted but not saved, because the clock is not idled
        // afterwards.
        walk(total += 500);
        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();

        // The chart: the last seven days, today's unsaved steps not yet in it.
        ShadowCanvas chart = drawn(activity.findViewById(R.id.graph_bar_chart));
        // One rectangle is drawn per day, for Jan 4 to Jan 10.
        assertEquals(7, chart.getRectPaintHistoryCount());
        // Bar 5 is Jan 9 with 12000 steps, the highest, so other bars are compared as ratios of
        // it. For example, bar 0 (Jan 4, 10000 steps) is about 0.83 of its height.
        float tallest = height(chart, 5);
        for (int bar = 0; bar < 6; bar++) {
            assertEquals(daySteps[bar + 3] / 12000f, height(chart, bar) / tallest, 0.01f);
        }
        // Jan 10's unsaved 500 steps leave its bar flat.
        assertEquals(0, height(chart, 6), 0.01f);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chart.getTextHistoryCount(); i++) texts.add(chart.getDrawnTextEvent(i).text);
        // The target label is drawn first, then one date per bar.
        assertEquals("[Target 10000, 01/04, 01/05, 01/06, 01/07, 01/08, 01/09, 01/10]", texts.toString());

        activity.findViewById(R.id.graph_history_btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StepHistoryActivity history = Robolectric.buildActivity(StepHistoryActivity.class, started).setup().get();
        ExpandableListView list = history.findViewById(R.id.expandable_list_view);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter weeks = list.getExpandableListAdapter();

        // Newest week first, newest day first; the medal marks days that reached the target.
        assertEquals(2, weeks.getGroupCount());
        // The newer week holds Sunday Jan 4 to Friday Jan 9; Jan 10 is absent because nothing was
        // saved for it.
        assertEquals(6, weeks.getChildrenCount(0));
        assertEquals(3, weeks.getChildrenCount(1));
        assertEquals("Jan 4, 1970 - Jan 9, 1970", text(weeks.getGroupView(0, true, null, list)));
        assertEquals("Jan 1, 1970 - Jan 3, 1970", text(weeks.getGroupView(1, true, null, list)));
        for (int day = 0; day < daySteps.length; day++) {
            // Days 0 to 2 fall in the older group and the rest in the newer one.
            int group = day < 3 ? 1 : 0;
            // Children run newest first, so a day sits at the group's count minus 1 minus its
            // place in the week. For example, day 3 (Jan 4) is child 5 of group 0.
            int child = weeks.getChildrenCount(group) - 1 - (day < 3 ? day : day - 3);
            View row = weeks.getChildView(group, child, false, null, list);
            assertEquals(String.valueOf(daySteps[day]), text(row.findViewById(R.id.title)));
            // The medal appears at 10000 and above, so day 3, with exactly 10000, shows it.
            assertEquals(daySteps[day] >= 10000, row.findViewById(R.id.medal).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void westOfUtcTheHistoryStillGroupsWeeksFromSunday() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // West of UTC, in New York, the days still count from Thursday 1970-01-01 (day 0); day 3
        // is Sunday.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            int total = 100;
            // After the zone change the counter is rebuilt and started as in a new process, with a
            // baseline of 100.
            restartCounter(total);
            // Five days of 1000 steps each are closed, Jan 1 to Jan 5, which splits into Jan 1 to
            // 3 and Jan 4 to 5 around Sunday.
            for (int day = 0; day <= 4; day++) {
                walk(total += 1000);
                idle(30);
                passMidnight();
            }
            StepHistoryActivity history = Robolectric.buildActivity(StepHistoryActivity.class,
                    StepHistoryActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
            ExpandableListView list = history.findViewById(R.id.expandable_list_view);
            waitUntil(() -> list.getExpandableListAdapter() != null);
            ExpandableListAdapter weeks = list.getExpandableListAdapter();

            assertEquals(2, weeks.getGroupCount());
            assertEquals("Jan 4, 1970 - Jan 5, 1970", text(weeks.getGroupView(0, true, null, list)));
            assertEquals("Jan 1, 1970 - Jan 3, 1970", text(weeks.getGroupView(1, true, null, list)));
        } finally {
            // The default zone is restored so that later tests in the same JVM run in the original
            // zone.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void theNotificationShowsStepsAndTargetAndTurnsOffFromTheSettings() throws Exception {
        // The first start turns the notification on (API 25 and 27+), and it shows once today loads.
        startCounting(100);
        // 400 - 100 = 300 steps, which is 3% of the default 10000 target.
        walk(400);
        // The service is only created here; its starts reach it through deliverStarts.
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        deliverStarts(service);
        assertEquals("[300, 10000, 3%]", lines(shadowOf(service.get()).getLastForegroundNotification()));
        walk(600);
        // 600 - 100 = 500 steps, and the posted notification updates without another start.
        assertEquals("[500, 10000, 5%]", lines(shadowOf(notifications).getNotification(89)));

        StepSettingActivity settings = Robolectric.buildActivity(StepSettingActivity.class).setup().get();
        View toggle = settings.findViewById(R.id.step_setting_item_notification_switch);
        // Selected means the notification is on.
        assertTrue(toggle.isSelected());
        toggle.performClick();
        // The switch asks for a service start, and handling it takes the service out of the
        // foreground and removes the notification.
        deliverStarts(service);
        assertFalse(toggle.isSelected());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNull(shadowOf(notifications).getNotification(89));
        walk(700);
        // Steps counted while the switch is off post nothing.
        assertNull(shadowOf(notifications).getNotification(89));

        toggle.performClick();
        deliverStarts(service);
        // 700 - 100 = 600 steps, or 6%, including the steps taken while the notification was off.
        assertEquals("[600, 10000, 6%]", lines(shadowOf(notifications).getNotification(89)));
    }

    /** The service receives each start the app asked for, as the system would deliver it. */
    private static void deliverStarts(ServiceController<KeepAliveService> service) {
        Intent intent;
        // Drains every queued start until none is left; starts for other components are dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(KeepAliveService.class.getName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private static String lines(Notification notification) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The notification's remote views are inflated into a throwaway parent, so their texts can
        // be read.
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), parent);
        return "[" + text(view.findViewById(R.id.line2)) + ", " + text(view.findViewById(R.id.line3)) + ", "
                + text(view.findViewById(R.id.progress_text)) + "]";
    }

    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas();
        // The canvas's shadow records each draw call, which the tests read back as arcs,
        // rectangles and texts.
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    private static float height(ShadowCanvas chart, int bar) {
        // A bar's height is the bottom of its recorded rectangle minus its top.
        return chart.getDrawnRect(bar).bottom - chart.getDrawnRect(bar).top;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
