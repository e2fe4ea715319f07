/*
 * Robolectric tests that drive the My Workout screens from start to finish. They cover creating a
 * workout through its dialog, choosing actions and amounts in a part's action list, previewing and
 * running the chosen actions, and restoring a run after the activity is recreated. Each test
 * starts from ExerciseHost.setUp() with a subscription set through PaidUserCheck. Screens are
 * either launched through ExerciseHost.launch or reached by a click and then taken with next().
 * State written through one screen is checked on another screen, or read back directly through
 * MyWorkoutDao and WorkoutLibActionDao.
 */
package slim.women.fitness.workout.wlibrary;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import slim.women.fitness.workout.ExerciseHost;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.excercise.FinishFragment;
import slim.women.fitness.workout.storage.dao.MyWorkoutDao;
import slim.women.fitness.workout.storage.dao.WorkoutLibActionDao;
import slim.women.fitness.workout.wlibrary.excercise.BreakFragment;
import slim.women.fitness.workout.wlibrary.excercise.ExerciseFragment;
import slim.women.fitness.workout.wlibrary.excercise.MyWorkoutExerciseActivity;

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
public class MyWorkoutActivityTest {

    /**
     * ExerciseHost.setUp() runs first and the subscription is set after it, for every test here,
     * so none of these tests meets the premium gate that WlibraryActivityTest checks for unpaid
     * users.
     */
    @Before
    public void setUp() throws Exception {
        ExerciseHost.setUp();
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.sub");
    }

    @After
    public void tearDown() {
        ExerciseHost.tearDown();
    }

    /**
     * Scrolls the list so a holder for the position gets bound, lets pass(0) run, and returns that
     * holder's item view; findViewHolderForAdapterPosition gives null for a position with no bound
     * holder, so the call would then end in a NullPointerException.
     */
    private View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        list.scrollToPosition(position);
        pass(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a child of the row rather than the row itself, such as the selector, add or sub
     * control of an action item.
     */
    private void tapIn(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** The abs part of workout 1 in edit mode. */
    private Activity editAbs() {
        // Workout id 1, then 0, part plan 1011 titled Abs, and false; the preview launch in
        // editsReachTheNextRun passes true instead, with 0 and null for the part.
        return launch(MyWorkoutActionListActivity.class, MyWorkoutActionListActivity.newIntent(
                RuntimeEnvironment.getApplication(), 1, 0, 1011, "Abs", false));
    }

    /**
     * Opens a run of the workout, reads the title on the first break page (the tests expect "1/n "
     * plus the first action's title), then finishes and destroys the activity so the next call
     * starts a fresh run from the stored actions.
     */
    private String firstOfRun(int workoutId) {
        FragmentActivity run = launch(MyWorkoutExerciseActivity.class,
                MyWorkoutExerciseActivity.createIntent(RuntimeEnvironment.getApplication(), workoutId, 0));
        String first = text(run.getWindow().getDecorView(), R.id.break_next_action_title);
        run.finish();
        ExerciseHost.destroy(run);
        return first;
    }

    /**
     * Starts from an empty list: no dialog may be showing at launch, and saving the add dialog
     * with a name puts the workout in row 0 with no exercises.
     */
    @Test
    public void aWorkoutIsAddedFilledWithActionsAndRunToTheFinish() throws Exception {
        Activity myWorkout = launch(MyWorkoutActivity.class, new Intent());
        // getLatestDialog gives null before any dialog has opened, so both null and a hidden
        // dialog count as no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(myWorkout, R.id.my_workout_add_btn);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_my_workout_name_input)).setText("Morning");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_my_workout_ok_btn).performClick();
        View workout = row(myWorkout, R.id.my_workout_list, 0);
        assertEquals("Morning", text(workout, R.id.my_workout_title));
        assertEquals("0 exercises", text(workout, R.id.my_workout_action_amount));

        // Without actions the workout opens its eight parts; abs gets two actions, one of 12.
        workout.performClick();
        Activity parts = next();
        assertEquals(8, ((RecyclerView) parts.findViewById(R.id.library_list)).getAdapter().getItemCount());
        row(parts, R.id.library_list, 0).performClick();
        Activity abs = next();
        View first = row(abs, R.id.library_list, 0);
        // Selecting sets the starting amount of 10 (see the bounds test) and each add raises it by
        // one, so two adds give 10 + 2 = 12.
        tapIn(first, R.id.item_action_selector);
        tapIn(first, R.id.item_action_add);
        tapIn(first, R.id.item_action_add);
        assertEquals("x 12", text(first, R.id.item_action_count));
        tapIn(row(abs, R.id.library_list, 1), R.id.item_action_selector);
        // The earlier screens are resumed before they are read; only after that do the part row
        // and the workout row show the two selected actions.
        ExerciseHost.resume(parts);
        assertEquals("2 selected", text(row(parts, R.id.library_list, 0), R.id.workout_item_selector));
        ExerciseHost.resume(myWorkout);
        workout = row(myWorkout, R.id.my_workout_list, 0);
        assertEquals("2 exercises", text(workout, R.id.my_workout_action_amount));

        // With actions it opens the preview, whose Start runs them to the finish page.
        workout.performClick();
        Activity preview = next();
        // The preview writes the stored 12 as "x12", with no space, unlike the "x 12" of the edit
        // row.
        assertEquals("x12", text(row(preview, R.id.library_list, 0), R.id.item_action_count));
        tap(preview, R.id.day_start_btn);
        FragmentActivity run = (FragmentActivity) next();
        // Bounded at 30 rounds, so a run that never reaches the finish page fails the assertion
        // below instead of looping; each round skips a break page if one shows, then calls
        // pass(10).
        for (int i = 0; i < 30 && !(page(run) instanceof FinishFragment); i++) {
            if (page(run) instanceof BreakFragment) {
                tap(run, R.id.break_skip);
            }
            pass(10);
        }
        assertTrue(page(run) instanceof FinishFragment);
    }

    /**
     * Works on the first abs action of a freshly saved workout (id 1, as editAbs expects): add
     * before select gives only a toast, select starts at 10, adds stop at 20, subs stop at 1, and
     * deselecting removes the stored action.
     */
    @Test
    public void anAmountStaysWithinItsBoundsAndDeselectingDropsTheAction() {
        MyWorkoutDao.saveWorkout("Bounds");
        Activity abs = editAbs();
        View first = row(abs, R.id.library_list, 0);
        tapIn(first, R.id.item_action_add);
        assertEquals(abs.getString(R.string.my_workout_action_select), ShadowToast.getTextOfLatestToast());

        tapIn(first, R.id.item_action_selector);
        assertEquals("x 10", text(first, R.id.item_action_count));
        // Eleven adds from 10 would reach 21, so the last one is refused at the cap of 20 and
        // leaves the maximum toast.
        for (int i = 0; i < 11; i++) {
            tapIn(first, R.id.item_action_add);
        }
        assertEquals("x 20", text(first, R.id.item_action_count));
        assertEquals("The maximum is 20", ShadowToast.getTextOfLatestToast());
        // Bound again, as after scrolling away and back, the row shows the stored amount.
        ((RecyclerView) abs.findViewById(R.id.library_list)).getAdapter().notifyItemChanged(0);
        first = row(abs, R.id.library_list, 0);
        assertEquals("x 20", text(first, R.id.item_action_count));
        // Twenty subs from 20 would reach 0; the amount stops at 1, and the refused taps leave the
        // minimum toast.
        for (int i = 0; i < 20; i++) {
            tapIn(first, R.id.item_action_sub);
        }
        assertEquals("x 1", text(first, R.id.item_action_count));
        assertEquals(abs.getString(R.string.my_workout_action_minimum), ShadowToast.getTextOfLatestToast());
        // The stored row for workout 1, part 1011 and the first action holds the same 1 that the
        // row shows.
        assertEquals(1, WorkoutLibActionDao.loadActions(1, 1011, WorkoutAction.ACTION_1.getActionId()).get(0).getAmount());

        // A second selector tap deselects, and the part's stored action count for workout 1 drops
        // to zero.
        tapIn(first, R.id.item_action_selector);
        assertEquals(0, (int) WorkoutLibActionDao.countActions(1, 1011));
    }

    @Test
    public void editsReachTheNextRunAndLeaveTheLibraryAsItIs() {
        MyWorkoutDao.saveWorkout("Edits");
        Activity abs = editAbs();
        View first = row(abs, R.id.library_list, 0);
        tapIn(first, R.id.item_action_selector);
        tapIn(first, R.id.item_action_add);
        // Selected once and raised once to 11, the single action makes the first break read 1/1.
        assertEquals("1/1 " + abs.getString(R.string.action_1_title), firstOfRun(1));

        // A second action shows in the next run; the abs part keeps its own counts.
        tapIn(row(abs, R.id.library_list, 1), R.id.item_action_selector);
        assertEquals("1/2 " + abs.getString(R.string.action_1_title), firstOfRun(1));
        // The library part, opened without a workout id, still shows its own x15, not the 11
        // stored for the workout.
        Activity part = launch(PartActivity.class, PartActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 1011, "Abs"));
        assertEquals("x15", text(row(part, R.id.library_list, 0), R.id.item_action_count));

        // A preview lists every chosen action, even more than 30 of them.
        int saved = 0;
        for (WorkoutPlan plan : new WorkoutPlan[]{WorkoutPlan.PLAN_1012, WorkoutPlan.PLAN_1013,
                WorkoutPlan.PLAN_1014, WorkoutPlan.PLAN_1015, WorkoutPlan.PLAN_1016}) {
            for (WorkoutAction action : plan.getActions()) {
                WorkoutLibActionDao.saveAction(1, plan.getPlanId(), action.getActionId(), 5);
                saved++;
            }
        }
        assertTrue(saved + 2 > 30);
        Activity preview = launch(MyWorkoutActionListActivity.class, MyWorkoutActionListActivity.newIntent(
                RuntimeEnvironment.getApplication(), 1, 0, 0, null, true));
        // One row more than the saved + 2 actions; since row 0 is the first action (as in the
        // first test), row saved + 1 is the last action saved above, with amount 5.
        assertEquals(saved + 3, ((RecyclerView) preview.findViewById(R.id.library_list)).getAdapter().getItemCount());
        assertEquals("x5", text(row(preview, R.id.library_list, saved + 1), R.id.item_action_count));
    }

    /**
     * Stores one action of 10 for workout 1, starts its run, skips the opening break and passes
     * time, then recreates the activity through ExerciseHost.recreate with "dayId".
     */
    @Test
    public void aRunRestoredInANewProcessKeepsItsPageAndGoesOnTicking() throws Exception {
        MyWorkoutDao.saveWorkout("Restored");
        WorkoutLibActionDao.saveAction(1, 1011, WorkoutAction.ACTION_1.getActionId(), 10);
        FragmentActivity run = launch(MyWorkoutExerciseActivity.class,
                MyWorkoutExerciseActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 0));
        tap(run, R.id.break_skip);
        pass(5);

        run = ExerciseHost.recreate(run, "dayId");
        // After recreation the run is still on the exercise page, not back on a break.
        assertTrue(page(run) instanceof ExerciseFragment);
        // The restored action starts its count again.
        pass(5);
        // The exercise title puts two spaces after the count, where the break title read in
        // firstOfRun has one.
        assertEquals("1/10  " + run.getString(R.string.action_1_title), text(run.getWindow().getDecorView(), R.id.exercise_title));
    }
}
