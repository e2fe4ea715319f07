package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.excercise.ProgressStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the plan, course and library tests: a host for the exercise pages' sounds, a
 * fresh progress store per test, following started activities and letting time pass.
 */
public class ExerciseHost {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /**
     * The media player takes every sound as a 1 s clip. ProgressStore is a process singleton that
     * keeps the first test's preferences and record cache, so each test gets a new one, as a new
     * process would.
     */
    public static void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Field instance = Class.forName(ProgressStore.class.getName() + "$InstanceHolder")
                .getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new ProgressStore());
    }

    /** Destroys what the test launched, so no screen of it stays on the event bus. */
    public static void tearDown() {
        for (Activity activity : new ArrayList<>(CONTROLLERS.keySet())) {
            destroy(activity);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        pass(0);
        return controller.get();
    }

    /** Brings an activity back to the front, as when the screen above it closes. */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        pass(0);
    }

    /**
     * Recreates the activity from its saved state, as after a configuration change; with
     * newProcess the activity class's static field is cleared first, as a restored process has it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity, String newProcess) throws Exception {
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.remove(activity);
        if (newProcess != null) {
            Field field = activity.getClass().getDeclaredField(newProcess);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        pass(0);
        return controller.get();
    }

    /** Takes a finished activity down as the system would, so its timers stop. */
    public static void destroy(Activity activity) {
        ActivityController<?> controller = CONTROLLERS.remove(activity);
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Launches the activity that the last tap started, whatever context started it. */
    public static Activity next() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void pass(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    public static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        pass(0);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
