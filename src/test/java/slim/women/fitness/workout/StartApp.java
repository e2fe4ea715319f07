package slim.women.fitness.workout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.steps.StepsTestApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (surefire's name patterns leave it out of `mvn test`). Robolectric is
 * the host, a device with a step counter: it creates the app's WorkoutApplication, launches the
 * launcher activity, lets the splash hand over and prints the texts on screen. -Dclicks=a,b,... then
 * taps views by resource id name or by the text they show ("back" presses back, "walk:N" has the
 * step sensor report N steps since boot), one after another, and prints each screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StepsTestApp.class)
public class StartApp {

    private final List<Activity> shown = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // The host's media player takes every sound (the tick MP3s, the music) as a 1 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        for (String id : System.getProperty("clicks", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (id.equals("back")) {
                System.out.println("== back");
                screen.onBackPressed();
                screen = next(screen);
                continue;
            }
            if (id.startsWith("walk:")) {
                // The step sensor reports its total since boot; the counter saves every 30 s.
                System.out.println("== " + id);
                StepsTestApp.walk(Integer.parseInt(id.substring(5)));
                ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
                continue;
            }
            View view = find(screen, id);
            System.out.println("== tap " + id + (view == null ? ": not on this screen" : ""));
            if (view != null) {
                view.performClick();
                screen = next(screen);
            }
        }
    }

    /** A view of the screen or of its showing dialog, by resource id name or by the text it shows. */
    private View find(Activity screen, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        int res = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        View view = res == 0 ? null : root.findViewById(res);
        if (view == null) view = withText(root, name);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    private View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shown.add(activity);
        return next(activity);
    }

    /** Lets time pass; follows an activity that the screen starts, else prints the screen. */
    private Activity next(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) return open(started);
        if (activity.isFinishing() && shown.size() > 1) {
            // Back to the screen below, as the system would.
            shown.remove(activity);
            return next(shown.get(shown.size() - 1));
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        return activity;
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
