package slim.women.fitness.workout;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.steps.StepsTestApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (surefire's name patterns leave it out of `mvn test`). Robolectric is
 * the host, a device with a step counter: it creates the app's WorkoutApplication, launches the
 * launcher activity, lets the splash hand over and prints the texts on screen. -Dclicks=a,b,... then
 * taps views by resource id name or by the text they show (a row of a list is picked), one after
 * another, and prints each screen that follows; "back" presses back, "walk:N" has the step sensor
 * report N steps since boot, "type:ID=TEXT" fills a field, "alarms" fires each alarm set and
 * "days:N" lets N days pass. As a device does, it hands back to the showing dialog first, drives each
 * screen's lifecycle (a screen's dialogs go with it, and the run ends when the last screen closes),
 * runs the services started, and prints the toast, the notifications (and those removed) and the
 * intents for other apps that each step leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = {"slim.women.fitness.workout", "com.obbetix", "com.ixbedor"})
public class StartApp {

    private Application app;
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, String> notified = new HashMap<>();
    private Toast toast;
    private int startId;

    @Test
    public void start() throws Exception {
        // The device's clock, which the app's code reads through Robolectric's: it shows the time
        // now when the app is created, and moves as the main looper idles.
        ShadowSystemClock.advanceBy(Instant.now().toEpochMilli(), TimeUnit.MILLISECONDS);
        app = RuntimeEnvironment.getApplication();
        // The host's media player takes every sound (the tick MP3s, the music) as a 1 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String id : System.getProperty("clicks", "").split(",")) {
            id = id.trim();
            if (screen == null) break; // the app has closed
            if (id.isEmpty()) continue;
            System.out.println("== " + id);
            if (id.equals("back")) {
                Dialog dialog = dialog(screen);
                if (dialog == null) screen.onBackPressed();
                else for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                }
            } else if (id.startsWith("days:")) {
                ShadowLooper.idleMainLooper(Integer.parseInt(id.substring(5)), TimeUnit.DAYS);
            } else if (id.startsWith("walk:")) {
                // The step sensor reports its total since boot; the counter saves every 30 s (with
                // the 4 s of next, 31 s pass).
                StepsTestApp.walk(Integer.parseInt(id.substring(5)));
                ShadowLooper.idleMainLooper(27, TimeUnit.SECONDS);
            } else if (id.equals("alarms")) {
                AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                for (ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
                    if (alarm.operation != null) alarm.operation.send();
                    else alarm.onAlarmListener.onAlarm();
                }
            } else if (id.startsWith("type:")) {
                String[] field = id.substring(5).split("=", 2);
                View view = find(screen, field[0]);
                if (view instanceof TextView) ((TextView) view).setText(field[1]);
                else System.out.println("not on this screen");
            } else {
                tap(find(screen, id));
            }
            screen = next(screen);
        }
    }

    /** The dialog showing over the screen: the latest of its own (those of a closed screen went with it). */
    private static Dialog dialog(Activity screen) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == screen && dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** A view of the showing dialog, else of the screen, by resource id name or by the text it shows. */
    private View find(Activity screen, String name) {
        Dialog dialog = dialog(screen);
        View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        int res = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        View view = res == 0 ? null : root.findViewById(res);
        return view != null ? view : withText(root, name);
    }

    /** As a finger: the clickable view that holds the one found, or the row of a list that holds it. */
    private void tap(View view) {
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        if (view != null) view.performClick();
        else System.out.println("not on this screen");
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

    /** Opens a screen over the one on top, which is paused, then stopped, or destroyed if it finishes. */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> below = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        if (below != null) below.pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        shown.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) close(below);
        }
        return next(shown.get(shown.size() - 1).get());
    }

    private void close(ActivityController<? extends Activity> screen) {
        shown.remove(screen);
        screen.destroy();
    }

    /**
     * Lets time pass and runs the services started; follows an activity that the screen starts, or
     * returns to the screen below when it finishes (null when it was the last), else prints the
     * screen and what the device shows.
     */
    private Activity next(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        runServices();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) return open(started);
        if (started != null) {
            Intent target = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
            System.out.println("== intent " + target.getAction() + " " + target.getData());
            for (String extra : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
                if (target.getCharSequenceExtra(extra) != null) System.out.println(target.getCharSequenceExtra(extra));
            }
        }
        if (activity.isFinishing()) {
            close(shown.get(shown.size() - 1).pause().stop());
            if (!shown.isEmpty()) return next(shown.get(shown.size() - 1).restart().resume().get());
            System.out.println("== the app has closed");
            return null;
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(texts(activity.getWindow().getDecorView(), new StringBuilder()));
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            System.out.println("== dialog");
            System.out.print(texts(dialog.getWindow().getDecorView(), new StringBuilder()));
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
        Map<String, String> gone = new HashMap<>(notified);
        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            StringBuilder texts = new StringBuilder();
            for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
                if (notification.extras.getCharSequence(key) != null) texts.append(notification.extras.getCharSequence(key)).append('\n');
            }
            if (notification.contentView != null) texts(notification.contentView.apply(app, new FrameLayout(app)), texts);
            String key = posted.getTag() + ":" + posted.getId();
            gone.remove(key);
            if (!texts.toString().equals(notified.put(key, texts.toString()))) System.out.print("== notification\n" + texts);
        }
        for (Map.Entry<String, String> removed : gone.entrySet()) {
            notified.remove(removed.getKey());
            System.out.print("== notification gone\n" + removed.getValue());
        }
        return activity;
    }

    /** As the system: each service is created once, then gets one start command for each start. */
    private void runServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) continue; // another app's (Play services, the store)
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                service = null;
            }
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            ShadowLooper.idleMainLooper();
        }
    }

    private StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
