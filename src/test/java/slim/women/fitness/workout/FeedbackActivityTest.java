/*
 * Drives FeedbackActivity's send button twice. With an empty input it only shows a toast, starts
 * nothing and stays open. With text it starts a mailto SENDTO intent carrying the subject and the
 * text trimmed of its outer spaces, then finishes.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendsTheWrittenFeedbackByMailAndAsksForTextWhenEmpty() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        feedback.findViewById(R.id.feedback_send_btn).performClick();
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        // No activity is started, so an empty message never reaches a mail app.
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_input)).setText(" The timer is great ");
        feedback.findViewById(R.id.feedback_send_btn).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("Slim Women Workout feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The input ' The timer is great ' arrives without its leading and trailing spaces.
        assertEquals("The timer is great", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
