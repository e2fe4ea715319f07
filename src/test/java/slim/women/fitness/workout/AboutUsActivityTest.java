/*
 * Builds the about screen and checks its version text, its hidden debug view, and the intents its
 * policy and rate buttons start. Each intent is read back through the activity's shadow in the
 * order the buttons are clicked.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndItsButtonsOpenThePrivacyPageAndTheStore() {
        // setup runs create, start and resume, so the views are laid out before they are read.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.about_us_debug).getVisibility());

        about.findViewById(R.id.about_us_policy_btn).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://sites.google.com/view/example-privacy-policy", policy.getDataString());

        // The store app first.
        about.findViewById(R.id.about_us_rate_btn).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=slim.women.fitness.workout", rate.getDataString());
        // Setting the package sends the market link straight to the store app rather than to any
        // app that can view it.
        assertEquals("com.android.vending", rate.getPackage());
    }
}
