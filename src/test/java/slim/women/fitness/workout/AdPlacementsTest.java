/*
 * Opens the app's screens with Robolectric and checks each ad placement: an AdView whose first
 * child reads "Ad", or an "Ad" toast for interstitials. It also checks that the matching show or
 * click is queued as a type 102 stat record. setUp clears old 102 records, takes the stat server
 * down and backdates the install. Tests that need other state set it before the first screen
 * opens, because the screens read it as they start; this covers install age, open count, the paid
 * flag and the network. tearDown dismisses shown dialogs, then closes the screens in reverse
 * order.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixbedor.StatTestServer;
import com.ixbedor.collect.db.StatDatabase;
import com.ixbedor.collect.db.StatRecord;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.dialog.EnterAppDialog;
import slim.women.fitness.workout.dialog.ExitDialog;
import slim.women.fitness.workout.excercise.ExerciseActivity;
import slim.women.fitness.workout.steps.StepActivity;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.storage.GlobalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad placements through the app's own screens, for a user installed 10 days ago (past every
 * install age the code sets): each shows the AdMob stand-in's "Ad" placeholder through the SDK's
 * events, and shows and clicks reach AdEventTracker, which queues them as stat records (102). The
 * stat server is down here, so the records stay queued for the test to read.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L makes the product long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller open has built, oldest first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private StatTestServer stats;

    @Before
    public void setUp() throws Exception {
        // Gives every media source an empty MediaInfo, so a screen that plays media can set its
        // source under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        stats = new StatTestServer();
        stats.down();
        // Deletes any 102 records already queued, so awaitAdReport can only match reports made by
        // this test.
        StatDatabase.getInstance(app).delete(StatDatabase.getInstance(app).query(102));
        installedDaysAgo(10);
    }

    @After
    public void tearDown() {
        // Dialogs are dismissed first, so none stays shown over a screen that has already been
        // closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Newest first, so a screen opened over another is closed before the one beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        stats.stop();
    }

    @Test
    public void luckyButtonShowsAnInterstitial() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.content_main_lucky_btn).performClick();
        idle();

        // The interstitial shows as an "Ad" toast, the lucky layout is hidden, and placement 1 is
        // reported.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.feel_luck_layout).getVisibility());
        awaitAdReport("1", "ADMOB_INTERSTITIAL", "entrance_ad_show");
    }

    @Test
    public void backFromASubScreenShowsAnInterstitialThroughAdManager() throws Exception {
        open(MainActivity.class, null);
        SettingActivity settings = open(SettingActivity.class, null);
        // Back on settings both finishes it and shows the interstitial that reports as placement
        // 23.
        settings.onBackPressed();
        idle();

        assertTrue(settings.isFinishing());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        awaitAdReport("23", "ADMOB_INTERSTITIAL", "entrance_ad_show");
    }

    @Test
    public void enterAndExitDialogsShowAMediumRectangle() throws Exception {
        // An open count of 1 makes main show EnterAppDialog as it opens, as the next lines assert.
        GlobalPrefs.getPrefs().edit().putInt("app_open_times", 1).commit();
        MainActivity main = open(MainActivity.class, null);
        Dialog enter = ShadowDialog.getLatestDialog();
        assertTrue(enter instanceof EnterAppDialog);
        assertPlaceholderIn(enter.findViewById(R.id.admob_ad_anchor));
        enter.findViewById(R.id.close_btn).performClick();

        main.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        assertPlaceholderIn(exit.findViewById(R.id.admob_ad_anchor));
        // The enter and exit dialogs report separately, as placements 20 and 21, both medium
        // rectangles.
        awaitAdReport("20", "ADMOB_MEDIUM_RECTANGLE", "entrance_ad_show");
        awaitAdReport("21", "ADMOB_MEDIUM_RECTANGLE", "entrance_ad_show");
    }

    /** Offline, the list asks AdMob for a native ad itself (online it asks Facebook). */
    @Test
    public void workoutListGetsANativeAdRowOffline() throws Exception {
        offline();
        MainActivity main = open(MainActivity.class, null);
        // The first RecyclerView found depth-first under the drawer is taken as the workout list.
        RecyclerView list = findList(main.findViewById(R.id.drawer_layout));
        boolean adRow = false;
        // Only laid-out rows are scanned. The flag ends up as the headline check of the last
        // native ad row found, and stays false if there is none.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof UnifiedNativeAdView) {
                adRow = "Ad".equals(((TextView) row.findViewById(R.id.ad_headline)).getText().toString());
            }
        }
        assertTrue(adRow);
    }

    /** Offline, the action panel's banner comes from AdMob (online Facebook goes first). */
    @Test
    public void dayPageActionPanelShowsABanner() throws Exception {
        offline();
        // Clicking the first row of the page's list opens the action panel, whose banner reports
        // as placement 2, a smart banner.
        DayActivity day = open(DayActivity.class, DayActivity.createIntent(app, 0, 1));
        findList(day.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertPlaceholderIn(day.findViewById(R.id.ad_content_view));
        awaitAdReport("2", "ADMOB_SMART_BANNER", "entrance_ad_show");
    }

    @Test
    public void specialPageActionPanelShowsABanner() throws Exception {
        offline();
        SpecialActivity special = open(SpecialActivity.class, SpecialActivity.newIntent(app, 0, 1001));
        // The same first-row click as on the day page; here only the banner is checked and no
        // report is awaited.
        findList(special.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertPlaceholderIn(special.findViewById(R.id.ad_content_view));
    }

    @Test
    public void stepsScreenShowsABanner() throws Exception {
        // No step sensor here, so the app did not start the counter that the steps screen reads.
        if (!EventBus.getDefault().isRegistered(StepCounter.getInstance())) {
            // The counter counts as running once it is registered on the default bus, so it is
            // started only when it is not, never twice.
            StepCounter.getInstance().start(app);
        }
        StepActivity steps = open(StepActivity.class, null);
        assertPlaceholderIn(steps.findViewById(R.id.step_ad_container));
    }

    @Test
    public void reminderScreenShowsABannerWhoseShowAndClickAreReported() throws Exception {
        ReminderSettingActivity reminder = open(ReminderSettingActivity.class, null);
        // The returned placeholder is the AdView's first child; clicking it next produces the
        // click report for placement 18.
        View placeholder = assertPlaceholderIn(reminder.findViewById(R.id.reminder_ad_container));
        awaitAdReport("18", "ADMOB_BANNER", "entrance_ad_show");

        placeholder.performClick();
        awaitAdReport("18", "ADMOB_BANNER", "entrance_ad_click");
    }

    @Test
    public void exercisePauseShowsAMediumRectangleAndQuittingShowsAnInterstitial() throws Exception {
        ExerciseActivity exercise = open(ExerciseActivity.class, ExerciseActivity.createIntent(app, 1, 0));
        // Each click is followed by idle, so that the work it posts to the main looper has run
        // before the next step.
        exercise.findViewById(R.id.break_skip).performClick();
        idle();
        exercise.findViewById(R.id.exercise_pause_btn).performClick();
        idle();
        assertPlaceholderIn(exercise.findViewById(R.id.pause_ad_anchor));
        awaitAdReport("5", "ADMOB_MEDIUM_RECTANGLE", "entrance_ad_show");

        exercise.findViewById(R.id.pause_resume_btn).performClick();
        // Back after resuming brings up an AlertDialog. Its positive button finishes the screen
        // and shows the interstitial for placement 9.
        exercise.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(exercise.isFinishing());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        awaitAdReport("9", "ADMOB_INTERSTITIAL", "entrance_ad_show");
    }

    /** The gates the code puts on isPaid: the enter dialog, the screens' banners and the back interstitial. */
    @Test
    public void paidUserSeesNoAds() throws Exception {
        // With ads removed, isPaid is true, and no dialog appears at all even with an open count
        // of 1.
        PaidUserCheck.setRemoveAds(true);
        GlobalPrefs.getPrefs().edit().putInt("app_open_times", 1).commit();
        open(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());

        ReminderSettingActivity reminder = open(ReminderSettingActivity.class, null);
        assertEquals(View.GONE, reminder.findViewById(R.id.reminder_ad_container).getVisibility());
        reminder.onBackPressed();
        idle();
        // No toast at all means the back press showed no interstitial.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Past one day the exit dialog comes up, but its ad waits for three days, the enter ad for five. */
    @Test
    public void installAgesGateTheDialogAds() throws Exception {
        // At two days the app is past the one-day age but short of three, so the exit dialog shows
        // with its ad anchor hidden.
        installedDaysAgo(2);
        GlobalPrefs.getPrefs().edit().putInt("app_open_times", 1).commit();
        MainActivity main = open(MainActivity.class, null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof EnterAppDialog);
        }
        main.onBackPressed();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.admob_ad_anchor).getVisibility());
    }

    private void installedDaysAgo(int days) {
        // The extra minute puts the age just past the day count: 10 days gives now − 864,000,000 −
        // 60,000 ms. days * DAY is computed as a long.
        GlobalPrefs.getPrefs().edit().putLong("first_install_millis", System.currentTimeMillis() - days * DAY - 60000).commit();
    }

    private void offline() {
        // A null active network makes the device read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is listed before setup, so tearDown still closes it if setup throws.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        screen.setup();
        idle();
        return screen.get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks, dialogs and callbacks posted there
        // have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The container shows the stand-in's AdView; returns its "Ad" placeholder. */
    private static View assertPlaceholderIn(View container) {
        assertEquals(View.VISIBLE, container.getVisibility());
        AdView adView = findAdView(container);
        // The placeholder is taken to be the AdView's first child. If the container holds no
        // AdView, the null fails the test with a NullPointerException.
        TextView placeholder = (TextView) adView.getChildAt(0);
        assertEquals("Ad", placeholder.getText().toString());
        return placeholder;
    }

    private static AdView findAdView(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        // The loop condition rechecks the type, so a view that is not a group ends the search at
        // once with null. The first AdView in depth-first order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdView found = findAdView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** AdEventTracker's report: ad_pkg is the placement, ad_interaction the ad type. */
    private void awaitAdReport(String placement, String adType, String operaType) throws Exception {
        // Hands the search to StatTestServer.await to wait on.
        StatTestServer.await(() -> {
            for (StatRecord record : StatDatabase.getInstance(app).query(102)) {
                // Each record's data is JSON; it matches only when placement, ad type and
                // ad_opera_type, show or click, all agree.
                JSONObject data = new JSONObject(record.data);
                if (placement.equals(data.getString("ad_pkg")) && adType.equals(data.getString("ad_interaction"))
                        && operaType.equals(data.getString("ad_opera_type"))) {
                    return true;
                }
            }
            return false;
        });
    }
}
