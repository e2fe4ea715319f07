/*
 * Exercises SettingActivity under Robolectric. Choose taps a settings row and picks an item in the
 * single-choice dialog it shows, and the tests then read texts from the settings screen, from the
 * main screen opened alongside it, and from a screen opened later. The unit test starts from fixed
 * singleton values because UnitPrefs and PersonalMetrics outlive a test. The locale test changes
 * the JVM default locale only inside try/finally. Each screen that open builds is kept in opened
 * so that tearDown can destroy it.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import slim.women.fitness.workout.progress.PersonalMetrics;
import slim.women.fitness.workout.util.unit.UnitPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: each unit choice and the language choice, as the setting and personal screens then
 * show them, and the default units by country.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Every screen that open builds, of any activity type, so that tearDown can take each one
     * down.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Pause, stop, then destroy, the order a device would use.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachUnitChoiceChangesTheSettingAndPersonalScreens() {
        // The singletons outlive a test: start from metric units, 170 cm and 60 kg.
        UnitPrefs.getInstance().setHeightMetric(true);
        UnitPrefs.getInstance().setWeightMetric(true);
        UnitPrefs.getInstance().setDistanceMetric(true);
        PersonalMetrics.getInstance().setHeight(170);
        PersonalMetrics.getInstance().setWeight(60);
        Activity main = open(MainActivity.class);
        Activity settings = open(SettingActivity.class);
        assertEquals("170.0 cm", text(main, R.id.personal_height_value));
        assertEquals("cm", text(settings, R.id.setting_height_unit));

        // Item 1 is the imperial choice. 170 cm is about 66.93 in, which is 5 ft and 6.93 in; the
        // main tab drops the fraction and shows "5 ft 6 in".
        choose(settings, R.id.setting_height, 1);
        assertEquals("ft", text(settings, R.id.setting_height_unit));
        assertEquals("5 ft 6 in", text(main, R.id.personal_height_value));

        choose(settings, R.id.setting_weight, 1);
        assertEquals("lb", text(settings, R.id.setting_weight_unit));
        // 60 kg × 2.2046 ≈ 132.28 lb, which is shown to one decimal place as "132.3 lb".
        assertEquals("132.3 lb", text(main, R.id.personal_weight_value));

        choose(settings, R.id.setting_distance, 1);
        assertEquals("mi", text(settings, R.id.setting_distance_unit));
        // The step screen reads this choice when it draws the day's distance (a step counter
        // device; the steps tests cover that screen).
        assertFalse(UnitPrefs.getInstance().isDistanceMetric());

        // Back to metric.
        choose(settings, R.id.setting_height, 0);
        // The stored height is still 170 cm, so switching back to metric shows it unchanged.
        assertEquals("170.0 cm", text(main, R.id.personal_height_value));
        assertTrue(UnitPrefs.getInstance().isHeightMetric());
    }

    @Test
    public void languageChoiceChangesTheAppsTexts() {
        Activity main = open(MainActivity.class);
        Activity settings = open(SettingActivity.class);
        assertEquals("Settings", text(settings, R.id.title_bar_text));

        // Item 2 is Korean; the already open settings and main screens both change their texts.
        choose(settings, R.id.setting_language, 2);
        assertEquals("설정", text(settings, R.id.title_bar_text));
        assertEquals("한국어", text(settings, R.id.setting_language_spec));
        assertEquals("설정", text(main, R.id.nav_setting_str));
        assertEquals("키", text(main, R.id.personal_height_title));
        // A screen opened later reads the chosen language too.
        assertEquals("정보", text(open(AboutUsActivity.class), R.id.title_bar_text));

        // The traditional Chinese entry applies the traditional Chinese locale and texts.
        choose(settings, R.id.setting_language, 3);
        // The main screen opened before the choice also receives the new locale in its
        // configuration.
        assertEquals(Locale.TAIWAN, main.getResources().getConfiguration().locale);
        assertEquals("設定", text(settings, R.id.title_bar_text));

        // Item 0 brings back the English texts, which leaves the language at its default for the
        // tests that follow.
        choose(settings, R.id.setting_language, 0);
        assertEquals("Settings", text(settings, R.id.title_bar_text));
    }

    @Test
    public void unitsDefaultToImperialOnlyInTheUsLiberiaAndMyanmar() {
        UnitPrefs units = UnitPrefs.getInstance();
        // Locale.setDefault changes the whole JVM, so the saved value is put back in finally even
        // when an assertion fails.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertFalse(units.isDefaultLocaleMetric());
            Locale.setDefault(Locale.UK);
            assertTrue(units.isDefaultLocaleMetric());
        } finally {
            Locale.setDefault(saved);
        }
        assertFalse(units.isLocaleMetric(new Locale("en", "LR")));
        // The Locale constructor upper-cases the country, so "mm" is read as MM.
        assertFalse(units.isLocaleMetric(new Locale("my", "mm")));
        // No country: metric.
        assertTrue(units.isLocaleMetric(new Locale("en")));
    }

    private Activity open(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Taps the row and picks the item of the single-choice dialog it shows. */
    private static void choose(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        // Takes the latest dialog as the one the row opened, which assumes the click opened a
        // support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        ShadowLooper.idleMainLooper();
        // Picking an item is expected to close the dialog; the looper idle before this lets any
        // posted dismissal run.
        assertFalse(dialog.isShowing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
