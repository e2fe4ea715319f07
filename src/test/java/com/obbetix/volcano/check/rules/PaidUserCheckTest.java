/*
 * Sets paid-state flags through PaidUserCheck's static setters, then checks its answers and what
 * the workout library does with them. The library screen is built through Robolectric, each
 * laid-out row is clicked in turn, and the class name of the activity each click starts is
 * collected. Every screen opened is remembered so that tearDown can pause, stop and destroy it.
 */
package com.obbetix.volcano.check.rules;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.premium.PremiumActivity;
import slim.women.fitness.workout.wlibrary.WlibraryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Who paid, as the screens gate on it: removing ads is paid but opens no subscriber rows, and the
 * install source pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidUserCheckTest {

    private static final String PART = "slim.women.fitness.workout.wlibrary.PartActivity";
    private static final String PREMIUM = PremiumActivity.class.getName();

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void removeAdsStopsTheAdsOnlyAndTheInstallSourcePaysNothing() {
        // A bought flag together with install source fb still leaves isPaid false.
        PaidUserCheck.setBuyUser(true);
        PaidUserCheck.setUserType("fb");
        assertFalse(PaidUserCheck.isPaid());

        PaidUserCheck.setRemoveAds(true);
        assertTrue(PaidUserCheck.isPaid());
        assertFalse(PaidUserCheck.isSubUser());
        // With ads removed, the first three rows open PART, but the last two still open
        // PremiumActivity.
        assertEquals(Arrays.asList(PART, PART, PART, PREMIUM, PREMIUM), libraryRowTargets());
    }

    /** Taps each row of the workout library and names the screen it starts. */
    private List<String> libraryRowTargets() {
        ActivityController<WlibraryActivity> controller = Robolectric.buildActivity(WlibraryActivity.class).setup();
        opened.add(controller);
        Activity library = controller.get();
        RecyclerView rows = (RecyclerView) library.findViewById(R.id.library_list);
        List<String> targets = new ArrayList<>();
        // getChildCount covers only the rows laid out, so the list holds one target per visible
        // row, five here.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            // getNextStartedActivity takes the oldest start not yet read, so each click must start
            // exactly one activity for the names to line up with the rows.
            Intent started = shadowOf(library).getNextStartedActivity();
            targets.add(started.getComponent().getClassName());
        }
        return targets;
    }
}
