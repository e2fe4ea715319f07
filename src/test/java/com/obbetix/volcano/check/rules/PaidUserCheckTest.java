package com.obbetix.volcano.check.rules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.MainActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.dialog.PremiumGuideDialog;
import slim.women.fitness.workout.meal.MealplanActivity;
import slim.women.fitness.workout.premium.PremiumActivity;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.wlibrary.MyWorkoutActivity;
import slim.women.fitness.workout.wlibrary.WlibraryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Who paid, as the screens gate on it: ads for unpaid users only, library rows 4 to 8 and My
 * Workout for subscribers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidUserCheckTest {

    private static final String PART = "slim.women.fitness.workout.wlibrary.PartActivity";
    private static final String PREMIUM = PremiumActivity.class.getName();

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The back-from-screen interstitial is for installs older than two days.
        GlobalPrefs.getPrefs().edit()
                .putLong("first_install_millis", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3))
                .commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aNewUserIsUnpaidSeesAdsAndMeetsThePremiumScreen() {
        assertFalse(PaidUserCheck.isPaid());
        assertEquals(Arrays.asList(PART, PART, PART, PREMIUM, PREMIUM), libraryRowTargets());

        Activity myWorkout = open(MyWorkoutActivity.class);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PremiumGuideDialog && guide.isShowing());
        guide.findViewById(R.id.guide_dialog_btn).performClick();
        assertEquals(PREMIUM, shadowOf(myWorkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(myWorkout.isFinishing());

        assertTrue(backFromASubScreenShowsAnAd());
    }

    @Test
    public void aSubscriberOpensTheLockedRowsAndSeesNoAds() {
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.ysubs1");
        assertTrue(PaidUserCheck.isPaid());
        assertEquals(Arrays.asList(PART, PART, PART, PART, PART), libraryRowTargets());

        Activity myWorkout = open(MyWorkoutActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(myWorkout.isFinishing());

        assertFalse(backFromASubScreenShowsAnAd());
    }

    @Test
    public void removeAdsStopsTheAdsOnlyAndTheInstallSourcePaysNothing() {
        PaidUserCheck.setBuyUser(true);
        PaidUserCheck.setUserType("fb");
        assertFalse(PaidUserCheck.isPaid());

        PaidUserCheck.setRemoveAds(true);
        assertTrue(PaidUserCheck.isPaid());
        assertFalse(PaidUserCheck.isSubUser());
        assertEquals(Arrays.asList(PART, PART, PART, PREMIUM, PREMIUM), libraryRowTargets());
        assertFalse(backFromASubScreenShowsAnAd());
    }

    /** Taps each row of the workout library and names the screen it starts. */
    private List<String> libraryRowTargets() {
        Activity library = open(WlibraryActivity.class);
        RecyclerView rows = (RecyclerView) library.findViewById(R.id.library_list);
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            Intent started = shadowOf(library).getNextStartedActivity();
            targets.add(started.getComponent().getClassName());
        }
        return targets;
    }

    /**
     * Leaves the meal plan back to the main screen, which shows the interstitial that the back
     * press asked for. Less than 4 s pass, before the main screen's billing setup.
     */
    private boolean backFromASubScreenShowsAnAd() {
        open(MainActivity.class);
        Activity meal = open(MealplanActivity.class);
        ShadowToast.reset();
        meal.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return "Ad".equals(ShadowToast.getTextOfLatestToast());
    }

    private Activity open(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }
}
