package slim.women.fitness.workout;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseStepTileTest {

    @Test
    public void withoutAStepSensorTheStepTileOpensNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CourseFragment2()).commitNow();
        // StepCounter never started here, so the steps screen would fail on its null prefs.
        activity.findViewById(R.id.course_step).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
