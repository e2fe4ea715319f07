package slim.women.fitness.workout;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkoutApplicationTest {

    @Test
    public void applicationIsTheAppsOwnAndItsResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WorkoutApplication);
        assertEquals("Slim Women Workout", app.getString(R.string.app_name));
    }
}
