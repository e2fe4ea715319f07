/*
 * Robolectric tests of a special plan, id 1006, started from SpecialActivity's start button. They
 * check that quitting keeps the place in this plan while ProgressStore's 30-day current day stays
 * at 0, and that finishing resets the plan's action index. They also check that a screen recreated
 * through ExerciseHost keeps its plan and action and restarts the action's count.
 */
package slim.women.fitness.workout.excercise.special;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import slim.women.fitness.workout.ExerciseHost;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.SpecialActivity;
import slim.women.fitness.workout.excercise.FinishFragment;
import slim.women.fitness.workout.excercise.ProgressStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static slim.women.fitness.workout.ExerciseHost.launch;
import static slim.women.fitness.workout.ExerciseHost.next;
import static slim.women.fitness.workout.ExerciseHost.page;
import static slim.women.fitness.workout.ExerciseHost.pass;
import static slim.women.fitness.workout.ExerciseHost.tap;
import static slim.women.fitness.workout.ExerciseHost.text;

@RunWith(RobolectricTestRunner.class)
public class SpecialExerciseActivityTest {

    @Before
    public void setUp() throws Exception {
        ExerciseHost.setUp();
    }

    @After
    public void tearDown() {
        ExerciseHost.tearDown();
    }

    private FragmentActivity startYoga() throws Exception {
        // 1006 is the plan id that getPlanActionIndex reads back at the end.
        Activity plan = launch(SpecialActivity.class, SpecialActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 1006));
        tap(plan, R.id.day_start_btn);
        return (FragmentActivity) next();
    }

    private String nextAction(Activity exercise) {
        return text(exercise.getWindow().getDecorView(), R.id.break_next_action_title);
    }

    @Test
    public void startRunsThePlanToTheFinishAndReopeningResumesWhereItWasLeft() throws Exception {
        FragmentActivity exercise = startYoga();
        assertTrue(page(exercise) instanceof BreakFragment);
        // The label gives the action's position out of the plan's six actions and then its title.
        assertEquals("1/6 " + exercise.getString(R.string.action_60_title), nextAction(exercise));
        tap(exercise, R.id.break_skip);
        assertTrue(page(exercise) instanceof ExerciseFragment);
        // 62 s runs past the first action's 60 count into the next break.
        pass(62);
        assertTrue(page(exercise) instanceof BreakFragment);
        assertEquals("2/6 " + exercise.getString(R.string.action_61_title), nextAction(exercise));

        // Quitting keeps the place in this plan only; the 30-day plan stays on day 1.
        tap(exercise, R.id.break_back_arrow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // pass(0) lets the confirm click take effect before the screen is checked for finishing.
        pass(0);
        assertTrue(exercise.isFinishing());
        // The old screen is destroyed so the reopened plan starts on a fresh screen.
        ExerciseHost.destroy(exercise);
        assertEquals(0, ProgressStore.getInstance().getCurrentDayIndex());

        exercise = startYoga();
        // The reopened plan resumes at the second action, where it was quit.
        assertEquals("2/6 " + exercise.getString(R.string.action_61_title), nextAction(exercise));
        // Skips every break, capped at 100 rounds, until the finish page shows.
        for (int i = 0; i < 100 && !(page(exercise) instanceof FinishFragment); i++) {
            if (page(exercise) instanceof BreakFragment) {
                tap(exercise, R.id.break_skip);
            }
            pass(10);
        }
        assertTrue(page(exercise) instanceof FinishFragment);
        // Finishing the plan resets its stored action index to 0.
        assertEquals(0, ProgressStore.getInstance().getPlanActionIndex(1006));
    }

    @Test
    public void aScreenRestoredInANewProcessKeepsItsPlanAndActionAndGoesOnTicking() throws Exception {
        FragmentActivity exercise = startYoga();
        tap(exercise, R.id.break_skip);
        // Runs 3 s into the first action before the screen is recreated.
        pass(3);

        // The restored action starts its count again.
        exercise = ExerciseHost.recreate(exercise, "dayId");
        assertTrue(page(exercise) instanceof ExerciseFragment);
        // The count restarts, so 3 s more shows 3/60, not 6/60.
        pass(3);
        assertEquals("3/60  " + exercise.getString(R.string.action_60_title),
                text(exercise.getWindow().getDecorView(), R.id.exercise_title));
        // 60 s more passes the 60 count, and the break names the second action.
        pass(60);
        assertTrue(page(exercise) instanceof BreakFragment);
        assertEquals("2/6 " + exercise.getString(R.string.action_61_title), nextAction(exercise));
    }
}
