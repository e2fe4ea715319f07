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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (surefire's name patterns leave it out of `mvn test`). Robolectric is
 * the host: it creates WorkoutApplication from the manifest, launches the launcher activity, lets
 * the splash hand over and prints the texts on screen. -Dclicks=id1,id2 taps those views by their
 * resource id names ("back" presses back), one after another, and prints each screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's media player takes every sound (the tick MP3s, the music) as a 1 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (id.trim().equals("back")) {
                System.out.println("== back");
                screen.onBackPressed();
                screen = next(screen);
                continue;
            }
            int res = screen.getResources().getIdentifier(id.trim(), "id", screen.getPackageName());
            View view = res == 0 ? null : screen.findViewById(res);
            System.out.println("== tap " + id + (view == null ? ": not on this screen" : ""));
            if (view != null) {
                view.performClick();
                screen = next(screen);
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        return next(activity);
    }

    /** Lets time pass; follows an activity that the screen starts, else prints the screen. */
    private Activity next(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) return open(started);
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
