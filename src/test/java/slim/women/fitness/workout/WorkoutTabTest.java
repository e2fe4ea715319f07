/*
 * Robolectric tests of the 30-day workout tab and of the day page, built on the ExerciseHost
 * helpers, which set up and clear shared state around each test. The tall h2000dp screen lets the
 * lists lay out enough rows that view holders for later positions exist. Each test sets
 * ProgressStore's current day index, which counts from 0, while day numbers count from 1. It then
 * opens MainActivity or DayActivity and checks the rendered text, icons and dialogs, and the
 * GlobalPrefs keys written when a tip is read or a rest day starts.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.progress.ExerciseDayList;
import slim.women.fitness.workout.storage.GlobalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static slim.women.fitness.workout.ExerciseHost.launch;
import static slim.women.fitness.workout.ExerciseHost.nextIntent;
import static slim.women.fitness.workout.ExerciseHost.tap;
import static slim.women.fitness.workout.ExerciseHost.text;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WorkoutTabTest {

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
     * Builds the day page's intent for a 1-based day number and launches it through ExerciseHost.
     */
    private DayActivity openDay(int day) {
        return launch(DayActivity.class, DayActivity.createIntent(RuntimeEnvironment.getApplication(), 0, day));
    }

    /**
     * Returns the resource id that the row icon's drawable was created from, so it can be compared
     * with R.drawable ids.
     */
    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.workout_item_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTabListsThirtyDaysWithTheirStatesAndARowOpensItsDay() throws Exception {
        // Index 4 puts days 1 to 4 behind and makes day 5 the current day.
        store().setCurrentDayIndex(4);
        Activity main = launch(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.workout_list);
        // Scrolls to the top and lets the host run, so the rows checked below are bound.
        list.scrollToPosition(0);
        ExerciseHost.pass(1);

        assertEquals(30, list.getAdapter().getItemCount());
        // 30 days minus the 4 behind leaves 26, and 4 of 30 is about 13.3, shown as 13%.
        assertEquals("26 days left", text(main.getWindow().getDecorView(), R.id.workout_header_progress_str1));
        assertEquals("13%", text(main.getWindow().getDecorView(), R.id.workout_header_progress_str2));
        View day1 = list.findViewHolderForAdapterPosition(0).itemView;
        View day4 = list.findViewHolderForAdapterPosition(3).itemView;
        View day5 = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("Day 1", text(day1, R.id.workout_item_title));
        assertEquals(R.drawable.day_done_icon, icon(day1));
        // Day 4 is a rest day, so it shows the red rest icon and not the done icon of day 1.
        assertEquals(R.drawable.day_rest_icon_red, icon(day4));
        // Only the current day, here day 5, shows the progress block, starting at 0.
        assertEquals(View.VISIBLE, day5.findViewById(R.id.workout_item_progress_block).getVisibility());
        assertEquals("0", text(day5, R.id.workout_item_progress_str));

        day5.performClick();
        // The started intent carries the 1-based day number, so row position 4 sends 5.
        assertEquals(5, nextIntent().getIntExtra("day", 0));
    }

    @Test
    public void aDayShowsItsActionsAndDaysAheadAreLocked() {
        DayActivity day1 = openDay(1);
        RecyclerView actions = day1.findViewById(R.id.day_recycler_view);
        // Day 1 lists six actions: the first is counted (x10) and the fifth is timed (30s).
        assertEquals(6, actions.getAdapter().getItemCount());
        View first = actions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(day1.getString(R.string.action_3_title), text(first, R.id.item_title));
        assertEquals("x10", text(first, R.id.item_action_count));
        assertEquals("30s", text(actions.findViewHolderForAdapterPosition(4).itemView, R.id.item_action_count));
        // With the store fresh, day 1 is the current day, so its start button is active.
        assertTrue(day1.findViewById(R.id.day_start_btn).isActivated());

        // A row opens the info panel; back closes it before it leaves the page.
        first.performClick();
        assertEquals(View.VISIBLE, day1.findViewById(R.id.day_action_info).getVisibility());
        assertEquals(day1.getString(R.string.action_3_title), text(day1.getWindow().getDecorView(), R.id.info_action_title));
        // In the default English locale there is nothing to translate, so the button stays hidden.
        assertEquals(View.GONE, day1.findViewById(R.id.info_action_translate_btn).getVisibility());
        day1.onBackPressed();
        // Back only hides the panel (INVISIBLE, not GONE), and the page stays open.
        assertEquals(View.INVISIBLE, day1.findViewById(R.id.day_action_info).getVisibility());
        assertFalse(day1.isFinishing());

        // Day 2 is ahead of the current day 1: the lock shows, and its tip opens by itself until
        // it is read.
        DayActivity day2 = openDay(2);
        assertFalse(day2.findViewById(R.id.day_start_btn).isActivated());
        assertEquals(View.VISIBLE, day2.findViewById(R.id.day_start_btn_lock).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.disable_tip_dialog_btn).performClick();
        // Pressing the dialog's button stores this flag, which stops the tip from opening by
        // itself again.
        assertTrue(GlobalPrefs.getPrefs().getBoolean("disabled_day_dialog_shown", false));
        // A locked start button starts nothing and shows the tip again when tapped.
        tap(day2, R.id.day_start_btn);
        assertNull(nextIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // reset clears the recorded dialogs, so a null latest dialog proves that reopening day 2
        // no longer opens the tip.
        ShadowDialog.reset();
        openDay(2);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "+de")
    public void inAnotherLanguageTranslateSwitchesTheDescriptionAndFirstExplainsItself() {
        DayActivity day1 = openDay(1);
        RecyclerView actions = day1.findViewById(R.id.day_recycler_view);
        actions.findViewHolderForAdapterPosition(0).itemView.performClick();
        String english = "Follow the pictures of exercise 3 at a steady pace and breathe evenly.";
        String german = "Folge den Bildern von \u00dcbung 3 in gleichm\u00e4\u00dfigem Tempo und atme ruhig.";
        // Even in German the description first shows in English, and the translate button is
        // visible.
        assertEquals(english, text(day1.getWindow().getDecorView(), R.id.info_action_desc));
        assertEquals(View.VISIBLE, day1.findViewById(R.id.info_action_translate_btn).getVisibility());

        // The first tap switches to German and also opens an explanatory tip dialog.
        tap(day1, R.id.info_action_translate_btn);
        assertEquals(german, text(day1.getWindow().getDecorView(), R.id.info_action_desc));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.disable_tip_dialog_btn).performClick();
        // After the tip's button is pressed, taps toggle back to English, and after the reset a
        // further tap gives German with no new dialog.
        tap(day1, R.id.info_action_translate_btn);
        assertEquals(english, text(day1.getWindow().getDecorView(), R.id.info_action_desc));
        ShadowDialog.reset();
        tap(day1, R.id.info_action_translate_btn);
        assertEquals(german, text(day1.getWindow().getDecorView(), R.id.info_action_desc));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRestDayContinuesToTheNextDay() {
        // Index 3 makes day 4, a rest day, the current day.
        store().setCurrentDayIndex(3);
        DayActivity rest = openDay(4);
        // Opening the current rest day stamps its start time.
        assertTrue(GlobalPrefs.getPrefs().getLong("rest_start_millis", 0) > 0);
        // Continue moves the index from 3 to 4 and closes the page.
        tap(rest, R.id.rest_continue_btn);
        assertEquals(4, store().getCurrentDayIndex());
        assertTrue(rest.isFinishing());

        // Continuing an earlier rest day changes nothing.
        tap(openDay(4), R.id.rest_continue_btn);
        assertEquals(4, store().getCurrentDayIndex());

        // Left alone, a rest day moves on by itself 24 h after it was opened, not before.
        store().setCurrentDayIndex(3);
        // markRestStart stamps the present time, so the load right after finds less than 24 h gone
        // and keeps index 3.
        store().markRestStart();
        ExerciseDayList.load();
        assertEquals(3, store().getCurrentDayIndex());
        // Back-dates the stamp by 25 h (90,000,000 ms); apply updates the in-memory preferences at
        // once, so the next load sees the new value.
        GlobalPrefs.getPrefs().edit().putLong("rest_start_millis", System.currentTimeMillis() - 25 * 3600 * 1000L).apply();
        ExerciseDayList.load();
        assertEquals(4, store().getCurrentDayIndex());
        // After the move, the list item at position 4 (day 5) is the active one.
        assertTrue(ExerciseDayList.items.get(4).active);
    }
}
