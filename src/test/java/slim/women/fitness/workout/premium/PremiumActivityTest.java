/*
 * Opens PremiumActivity with no billing store and checks the title and the three tier rows with
 * their labels and visibility. It then taps every tier and the main button and feeds an activity
 * result. After each of these, no other screen is started, nothing is bought, the screen stays
 * open and the button keeps its label.
 */
package slim.women.fitness.workout.premium;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import slim.women.fitness.workout.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Test
    public void showsTheThreeTiersAndATapBuysNothingWithoutAStore() {
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumActivity premium = controller.get();
        // Runs work posted to the main looper during setup before any view is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Premium", ((TextView) premium.findViewById(R.id.title_bar_text)).getText().toString());
        int[] titles = {R.id.premium_year_title, R.id.premium_month_title, R.id.premium_free_title};
        String[] labels = {"Yearly", "Monthly", "Free trial"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) premium.findViewById(titles[i]);
            assertEquals(labels[i], title.getText().toString());
            // Visibility is checked on the title's parent, the row holding the title, rather than
            // on the text view itself.
            assertEquals(View.VISIBLE, ((View) title.getParent()).getVisibility());
        }

        int[] taps = {R.id.premium_layout_year, R.id.premium_layout_month, R.id.premium_layout_free,
                R.id.premium_btn_content};
        for (int tap : taps) {
            // Each tap is idled and checked on its own, so a tap that started a screen fails at
            // that tap and not at a later one.
            premium.findViewById(tap).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNull(shadowOf(premium).getNextStartedActivity());
        }
        // A result that reaches the screen is handed to billing, which buys nothing either.
        shadowOf(premium).callOnActivityResult(32459, Activity.RESULT_OK, null);
        assertFalse(PaidUserCheck.isPaid());
        assertFalse(premium.isFinishing());
        // The button still shows the unpaid label after the result.
        assertEquals("Go Premium", ((TextView) premium.findViewById(R.id.premium_btn_content)).getText().toString());
        controller.pause().stop().destroy();
    }
}
