/*
 * Runs the app's start flow and MainActivity as a user would, faking the install age through
 * GlobalPrefs and the region through GeoStore. Every activity is built through open, which records
 * its controller. After any shown dialog is dismissed, tearDown pauses, stops and destroys each
 * recorded activity, then zeroes the geo and VPN times. Results are read back through Robolectric
 * shadows: the next started intent, the latest dialog and toast, and the fragments held by the
 * support fragment manager.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbedor.utils.DeviceUtils;
import com.obbetix.base.geo.GeoStore;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.dialog.EnterAppDialog;
import slim.women.fitness.workout.dialog.ExitDialog;
import slim.women.fitness.workout.dialog.RatePopDialog;
import slim.women.fitness.workout.meal.MealplanActivity;
import slim.women.fitness.workout.premium.PremiumActivity;
import slim.women.fitness.workout.report.ReportActivity;
import slim.women.fitness.workout.steps.StepActivity;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.wlibrary.WlibraryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash hands over to MainActivity, whose tabs, drawer entries, back flow and
 * region-dependent pages are used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open is kept here, so tearDown can destroy each activity even when
     * a test leaves it running.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // GeoStore is a process-wide singleton: point it at this test's application.
        GeoStore.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // A dialog left showing stays registered on the event bus for the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Activities are destroyed only after their dialogs are dismissed.
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Leave no fresh geo or VPN result to the next test.
        GeoStore.getInstance().saveGeoTime(0);
        GeoStore.getInstance().saveVpnTime(0);
    }

    @Test
    public void splashHandsOverToMainWithItsTabsAndDrawer() {
        Activity splash = open(SplashActivity.class, null);
        // The splash hands over after more than 3 s and within 4 s: nothing is started at 3 s, and
        // MainActivity is started after one more second.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The captured intent is reused, so MainActivity gets whatever the splash put into it.
        MainActivity main = (MainActivity) open(MainActivity.class, next);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_pager_tabs);
        // The tabs use custom views, so each title is read from custom_tab_title inside them.
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Workout", "Course", "Me"};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_tab_title);
            assertEquals(titles[i], title.getText().toString());
        }
        // Only the first and third pages are checked here, because which course fragment appears
        // depends on the region.
        assertTrue(hasFragment(main, WorkoutListFragment.class));
        assertTrue(hasFragment(main, PersonalFragment.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void headerFollowsTheShownPageOnlyAndComesBackAsItWas() {
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        View header = main.findViewById(R.id.content_main_half_round_bg);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_pager_tabs);
        // A negative offset from source 0 shrinks the header, so its scale drops below 1.
        scroll(0, -20);
        float scale = header.getScaleX();
        assertTrue(scale < 1);

        tabs.getTabAt(1).select();
        scroll(0, -60);
        // With tab 1 shown, events from source 0 no longer move the header, and returning to tab 0
        // leaves the scale as it was.
        assertEquals(scale, header.getScaleX(), 0.0001f);
        tabs.getTabAt(0).select();
        assertEquals(scale, header.getScaleX(), 0.0001f);
        scroll(2, 0);
    }

    private static void scroll(int source, int offset) {
        // ScrollEvent.instance is one shared object whose fields are overwritten before each post;
        // no new event is made.
        ScrollEvent.instance.source = source;
        ScrollEvent.instance.offset = offset;
        EventBus.getDefault().post(ScrollEvent.instance);
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        // The steps entry shows only on a device with a step counter.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before open because the drawer's steps entry depends on a step
        // counter being present when MainActivity is built.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        MainActivity main = (MainActivity) open(MainActivity.class, null);

        int[] entries = {R.id.nav_meal, R.id.nav_reminder, R.id.nav_report, R.id.nav_steps,
                R.id.nav_feedback, R.id.nav_setting};
        Class<?>[] screens = {MealplanActivity.class, ReminderSettingActivity.class, ReportActivity.class,
                StepActivity.class, FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            View entry = main.findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The step screen needs the step counter that the application starts on such a device.
            if (screens[i] != StepActivity.class) {
                // Every other screen must open from the captured intent without finishing itself
                // at once.
                assertFalse(open(screens[i].asSubclass(Activity.class), started).isFinishing());
            }
        }

        main.findViewById(R.id.nav_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));

        ((View) findText(main.findViewById(R.id.main_activity_menu), main.getString(R.string.nav_follow)).getParent())
                .performClick();
        // The follow row, reached through the parent of its label, starts a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backClosesPanelsAsksToRateOnceThenNeedsTwoPresses() {
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        // The two-press window counts on a clock that has run for a while, as a device's has.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The lucky button of a region that does not pass opens the lucky panel with its ad.
        main.findViewById(R.id.content_main_lucky_btn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.feel_luck_layout).getVisibility());
        // The first back press only closes the open lucky panel.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.feel_luck_layout).getVisibility());

        main.onBackPressed();
        // The next press shows the rate dialog and counts it in rate_pop_times.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RatePopDialog && rate.isShowing());
        assertEquals(1, GlobalPrefs.getPrefs().getInt("rate_pop_times", 0));
        // 'Later' dismisses the dialog without finishing the activity.
        rate.findViewById(R.id.rate_pop_later_btn).performClick();
        assertFalse(rate.isShowing());

        main.onBackPressed();
        // With the rate prompt spent, back needs two presses: the first only shows the press-again
        // toast.
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // A later launch never asks to rate again; after a day the exit dialog asks instead.
        installedDaysAgo(2);
        // With the install two days old, the next launch shows the share dialog at once; it is
        // recognised by its share button.
        MainActivity again = (MainActivity) open(MainActivity.class, null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && share.findViewById(R.id.share_dialog_btn) != null);
        share.dismiss();
        // Once the share dialog is gone, back opens ExitDialog instead of the rate prompt or the
        // toast.
        again.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // Confirming with exit_ok finishes the activity in a single step.
        exit.findViewById(R.id.exit_ok).performClick();
        assertTrue(again.isFinishing());
        // The share prompt is shown once only.
        open(MainActivity.class, null);
        // The latest dialog is still the old exit dialog, which shows that this launch showed
        // none.
        assertTrue(ShadowDialog.getLatestDialog() == exit);
    }

    @Test
    public void unpaidUsersPastFiveDaysAreGreetedWithAnAdAndSubscribersAreNot() {
        // Six days puts the install past the five-day mark.
        installedDaysAgo(6);
        open(MainActivity.class, null);
        // The greeting dialog comes after a delay, so the looper runs for one second before the
        // check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog enter = ShadowDialog.getLatestDialog();
        assertTrue(enter instanceof EnterAppDialog && enter.isShowing());
        // For an unpaid user the dialog shows its ad container.
        assertEquals(View.VISIBLE, enter.findViewById(R.id.admob_container).getVisibility());
        enter.findViewById(R.id.close_btn).performClick();
        assertFalse(enter.isShowing());

        // After the subscription is registered, the next launch shows no new dialog, as the
        // identity check below proves.
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.ysubs1");
        open(MainActivity.class, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() == enter);
    }

    @Test
    public void regionCheckPicksTheCoursePageDrawerEntriesAndLuckyButton() {
        installedDaysAgo(4);
        // No geo lookup yet: the first course page, no library or premium entry, lucky is an ad.
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        assertTrue(hasFragment(main, CourseFragment.class));
        assertFalse(hasFragment(main, FullCourseFragment.class));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nav_library_1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nav_premium).getVisibility());
        main.findViewById(R.id.content_main_lucky_btn).performClick();
        // In this region the lucky button starts no activity; a second later an 'Ad' toast shows
        // and the panel is gone.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.feel_luck_layout).getVisibility());

        // A fresh geo of the device's own country and no VPN: the second page and both entries.
        GeoStore geo = GeoStore.getInstance();
        // The stored country is read from the device, so it matches whatever DeviceUtils reports
        // in this environment.
        geo.saveCountryCode(DeviceUtils.getCountryCode(app));
        // Both times are set to now, so the geo and VPN results count as fresh.
        geo.saveGeoTime(System.currentTimeMillis());
        geo.saveVpnState(false);
        geo.saveVpnTime(System.currentTimeMillis());
        main = (MainActivity) open(MainActivity.class, null);
        assertTrue(hasFragment(main, FullCourseFragment.class));
        assertFalse(hasFragment(main, CourseFragment.class));
        int[] entries = {R.id.content_main_lucky_btn, R.id.nav_premium, R.id.nav_library_1};
        // Once the region passes, both the lucky button and the premium entry lead to
        // PremiumActivity.
        Class<?>[] screens = {PremiumActivity.class, PremiumActivity.class, WlibraryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(entries[i]).getVisibility());
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The same region behind a VPN falls back to the first page.
        geo.saveVpnState(true);
        // Only the VPN flag changed, yet the course page and the premium entry drop back to the
        // first-page state.
        main = (MainActivity) open(MainActivity.class, null);
        assertTrue(hasFragment(main, CourseFragment.class));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nav_premium).getVisibility());
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup runs create, start and resume, so the returned activity is already showing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void installedDaysAgo(int days) {
        // The install time is moved back by whole days plus one minute, so 2 becomes 48 h 1 min
        // ago and lands just past a day boundary instead of on it. commit writes synchronously,
        // before the next open reads the value.
        GlobalPrefs.getPrefs().edit()
                .putLong("first_install_millis", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - 60000)
                .commit();
    }

    /**
     * Looks through the fragments currently held by the support fragment manager; subclasses of
     * the type also match.
     */
    private static boolean hasFragment(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return true;
        }
        return false;
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string exactly, and
     * returns null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
