/*
 * Walks the debug screen into its two sub-screens, capturing each started intent and building the
 * target activity from it. The repeat screen writes the chosen count into GlobalPrefs and closes
 * itself. The volcano screen's switch flips AppContext's debug flag and changes its own drawable
 * along with it.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.widget.ImageView;

import com.obbetix.volcano.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import slim.women.fitness.workout.excercise.DebugSetActionTimesActivity;
import slim.women.fitness.workout.storage.GlobalPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug screen and the two it opens: the action repeat times and the volcano debug mode.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void opensTheRepeatTimesAndVolcanoScreensWhichSetTheirValues() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        debug.findViewById(R.id.set_action_repeatAndDuration).performClick();
        Intent started = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugSetActionTimesActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives the sub-screen whatever extras the debug screen
        // put in.
        DebugSetActionTimesActivity times = Robolectric.buildActivity(DebugSetActionTimesActivity.class, started).setup().get();
        // Nothing stored yet: "reset" (0) is the selected one.
        assertTrue(times.findViewById(R.id.repeat_reset).isSelected());
        times.findViewById(R.id.repeat_5).performClick();
        // Tapping 5 stores 5 under debug_action_repeat_times. The default of 0 is the 'reset'
        // value, so a missing write would read as 0.
        assertEquals(5, GlobalPrefs.getPrefs().getInt("debug_action_repeat_times", 0));
        assertTrue(times.isFinishing());

        debug.findViewById(R.id.set_volcano_enable_btn).performClick();
        started = shadowOf(debug).getNextStartedActivity();
        DebugVolcanoActivity volcano = Robolectric.buildActivity(DebugVolcanoActivity.class, started).setup().get();
        ImageView toggle = (ImageView) volcano.findViewById(R.id.volcano_enable_switch);
        // The app starts the module out of debug mode.
        assertFalse(AppContext.isDebug());
        // getCreatedFromResId reports which drawable resource the switch shows, so the image is
        // compared by resource and not by pixels.
        assertEquals(R.drawable.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertTrue(AppContext.isDebug());
        assertEquals(R.drawable.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // A second tap turns the flag off again, which shows that each tap toggles rather than
        // only switching on.
        toggle.performClick();
        assertFalse(AppContext.isDebug());
    }
}
