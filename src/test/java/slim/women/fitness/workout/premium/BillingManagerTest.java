/*
 * Checks, under Robolectric with no billing store to answer, that billing setup clears a
 * subscription the app recorded in PaidUserCheck while keeping its remove-ads flag. It also checks
 * that the day page's remove-ads button shows for an unpaid user, buys nothing when tapped, and is
 * hidden once a subscription is recorded.
 */
package slim.women.fitness.workout.premium;

import android.view.View;

import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.DayActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.storage.GlobalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Billing with no store to answer: nothing is bought, and a subscription the store does not hold
 * ends at the next setup.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void setupEndsASubscriptionTheStoreDoesNotHoldAndKeepsRemoveAds() {
        // The subscription is marked as held before setup, so the next assertion passes only if
        // setupBilling clears it when no matching purchase comes back.
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.ysubs1");
        PaidUserCheck.setRemoveAds(true);
        BillingManager.getInstance().setupBilling(RuntimeEnvironment.getApplication());
        assertFalse(PaidUserCheck.isSubUser());
        // Remove-ads is consumed at purchase, so the app's own record is the only one and stays.
        assertTrue(PaidUserCheck.isRemoveAds());
        // BillingManager is a shared instance that outlives this test, so the setup above is
        // paired with release here.
        BillingManager.getInstance().release();
    }

    @Test
    public void removeAdsButtonOfTheDayPageIsForUnpaidUsersAndBuysNothingHere() {
        // commit writes the install time synchronously, so the activity opened next already reads
        // an install two days old when it decides to show the button.
        GlobalPrefs.getPrefs().edit()
                .putLong("first_install_millis", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
                .commit();
        ActivityController<DayActivity> unpaid = open();
        View removeAds = unpaid.get().findViewById(R.id.day_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        // Lets the click's main-thread work run for a second of looper time before the paid state
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(PaidUserCheck.isPaid());
        unpaid.pause().stop().destroy();

        // The same page is opened again with only the paid state changed, so the hidden button
        // follows from the subscription alone.
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.ysubs1");
        ActivityController<DayActivity> subscriber = open();
        assertEquals(View.GONE, subscriber.get().findViewById(R.id.day_remove_ads).getVisibility());
        subscriber.pause().stop().destroy();
    }

    /**
     * Builds DayActivity from its own createIntent with arguments 0 and 1, and setup takes it
     * through create, start and resume.
     */
    private static ActivityController<DayActivity> open() {
        return Robolectric.buildActivity(DayActivity.class,
                DayActivity.createIntent(RuntimeEnvironment.getApplication(), 0, 1)).setup();
    }
}
