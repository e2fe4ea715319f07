/*
 * Checks the course pages' tiles and shortcuts by tapping them and following the started intents
 * through ExerciseHost. checkTiles pairs the i-th cover with the i-th title and plan day 1001 + i,
 * so COVERS and TITLES must stay in the same order. MainActivity's course tab is checked for five
 * tiles, and a FullCourseFragment hosted alone is checked for six tiles plus its shortcuts.
 * ExerciseHost's setUp and tearDown give each test a new progress store and destroy the screens it
 * launched.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.meal.MealplanActivity;
import slim.women.fitness.workout.steps.StepActivity;
import slim.women.fitness.workout.wlibrary.MyWorkoutActivity;
import slim.women.fitness.workout.wlibrary.WlibraryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static slim.women.fitness.workout.ExerciseHost.launch;
import static slim.women.fitness.workout.ExerciseHost.nextIntent;
import static slim.women.fitness.workout.ExerciseHost.tap;
import static slim.women.fitness.workout.ExerciseHost.text;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * COVERS is indexed together with TITLES. Index 5, the yoga tile, is only reached on the full
     * course page.
     */
    private static final int[] COVERS = {R.id.course_asb_item_cover, R.id.course_leg_item_cover,
            R.id.course_core_item_cover, R.id.course_butt_item_cover, R.id.course_warmup_item_cover,
            R.id.course_yoga_item_cover};
    private static final int[] TITLES = {R.string.special_abs_title, R.string.special_leg_title,
            R.string.special_core_title, R.string.special_butt_title, R.string.special_warmup_title,
            R.string.special_yoga_title};

    @Before
    public void setUp() throws Exception {
        ExerciseHost.setUp();
    }

    @After
    public void tearDown() {
        ExerciseHost.tearDown();
    }

    /** Taps the first tiles of the tab; each opens its own plan with its title and actions. */
    private void checkTiles(Activity tab, int tiles) {
        for (int i = 0; i < tiles; i++) {
            tap(tab, COVERS[i]);
            Intent intent = nextIntent();
            // Tile i opens plan day 1001 + i; for example, the third tile (i = 2) opens day 1003.
            // The default of 0 would mean the intent carries no day extra.
            assertEquals(1001 + i, intent.getIntExtra("day", 0));
            Activity plan = launch(SpecialActivity.class, intent);
            assertEquals(plan.getString(TITLES[i]), text(plan.getWindow().getDecorView(), R.id.special_head_title));
            RecyclerView actions = plan.findViewById(R.id.day_recycler_view);
            // The list holds one row per action of the plan plus one extra row, so a plan with 10
            // actions shows 11 items.
            assertEquals(WorkoutPlans.getPlan(1001 + i).getActions().length + 1, actions.getAdapter().getItemCount());
        }
    }

    @Test
    public void theCourseTabsTilesOpenTheirPlans() {
        // Outside the checked region the tab holds the five tiles.
        Activity main = launch(MainActivity.class, new Intent());
        // The missing yoga view confirms the short page before the loop, and its count of 5 keeps
        // checkTiles away from COVERS[5].
        assertNull(main.findViewById(R.id.course_yoga_item_cover));
        checkTiles(main, 5);
    }

    @Test
    public void theSecondCourseTabAddsYogaAndShortcuts() throws Exception {
        FragmentActivity host = launch(FragmentActivity.class, new Intent());
        // The theme is applied to the bare host before the fragment is added and inflates its
        // views.
        host.setTheme(R.style.AppTheme);
        // commitNow adds the fragment synchronously, so its views exist for the taps that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FullCourseFragment()).commitNow();
        checkTiles(host, 6);

        int[] shortcuts = {R.id.course_myworkout, R.id.course_myworkout_item_cover, R.id.course_diet,
                R.id.course_workoutlibrary, R.id.course_step};
        // Two shortcuts, the header entry and the tile cover, both lead to MyWorkoutActivity.
        Class<?>[] targets = {MyWorkoutActivity.class, MyWorkoutActivity.class, MealplanActivity.class,
                WlibraryActivity.class, StepActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            tap(host, shortcuts[i]);
            assertEquals(targets[i].getName(), nextIntent().getComponent().getClassName());
        }
    }
}
