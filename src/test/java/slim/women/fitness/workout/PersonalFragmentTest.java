/*
 * Drives the personal tab of MainActivity through Robolectric. Each test opens the main screen
 * with openMain, taps a row to get its dialog through tap, fills fields with type, presses the
 * dialog's OK button, and reads the shown texts back with text or history. PersonalMetrics and
 * UnitPrefs are process-wide singletons, so setUp clears them before each test. Every controller
 * that openMain creates is kept in opened so that tearDown can take each one down. The
 * weight-history test changes the JVM's default time zones and restores them in a finally block.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTimeZone;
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
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import slim.women.fitness.workout.excercise.card.FinishCardList;
import slim.women.fitness.workout.progress.PersonalMetrics;
import slim.women.fitness.workout.storage.WorkoutDatabase;
import slim.women.fitness.workout.util.unit.UnitPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The personal tab of the main screen: height, weight and BMI through their dialogs, the weight
 * history, and the finish page's weight card.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /**
     * Every controller that openMain builds, in opening order; the history test reads entries back
     * by index as well as tearing them down.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // PersonalMetrics and UnitPrefs outlive a test: nothing entered, metric units.
        PersonalMetrics.getInstance().setHeight(-1);
        // A value of -1 is what this test treats as "nothing entered": the tab then shows "Tap to
        // set" for the height and for the BMI.
        PersonalMetrics.getInstance().setWeight(-1);
        UnitPrefs.getInstance().setHeightMetric(true);
        UnitPrefs.getInstance().setWeightMetric(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : opened) {
            // Runs the lifecycle down in device order so that each screen opened by a test is
            // destroyed before the next test, not left resumed.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void heightAndWeightEnteredThroughTheirDialogsShowWithTheBmi() {
        Activity main = openMain();
        assertEquals("Tap to set", text(main, R.id.personal_height_value));
        assertEquals("Tap to set", text(main, R.id.personal_bmi_value));

        // Opens the height dialog in metric mode, where the single centimetre field takes the
        // value.
        Dialog height = tap(main, R.id.personal_height);
        type(height, R.id.height_input_cm, "165");
        height.findViewById(R.id.height_input_ok_btn).performClick();
        // A valid value closes the dialog; the refused case in the next test keeps it showing.
        assertFalse(height.isShowing());
        assertEquals("165.0 cm", text(main, R.id.personal_height_value));
        // No BMI while the weight is missing.
        assertEquals("Tap to set", text(main, R.id.personal_bmi_value));

        Dialog weight = tap(main, R.id.personal_weight);
        type(weight, R.id.weight_input, "60");
        weight.findViewById(R.id.weight_input_ok_btn).performClick();
        assertEquals("60.0 kg", text(main, R.id.personal_weight_value));
        // 60 / 1.65^2
        assertEquals("22.0", text(main, R.id.personal_bmi_value));
    }

    @Test
    public void imperialInputIsKeptInCentimetresAndKilogramsAndOutOfRangeIsRefused() {
        // Both singletons are switched before openMain, so the tab and its dialogs start in
        // imperial units.
        UnitPrefs.getInstance().setHeightMetric(false);
        UnitPrefs.getInstance().setWeightMetric(false);
        Activity main = openMain();

        Dialog height = tap(main, R.id.personal_height);
        // In imperial mode the centimetre block is hidden and the feet and inch fields are used
        // instead.
        assertEquals(View.GONE, height.findViewById(R.id.height_input_cm_div).getVisibility());
        type(height, R.id.height_input_ft, "5");
        type(height, R.id.height_input_in, "7");
        height.findViewById(R.id.height_input_ok_btn).performClick();
        // 5 ft 7 in is 67 in, and 67 × 2.54 = 170.18 cm, which is stored even though feet and
        // inches are shown.
        assertEquals(170.18f, PersonalMetrics.getInstance().getHeight(), 0.001f);
        assertEquals("5 ft 7 in", text(main, R.id.personal_height_value));

        Dialog weight = tap(main, R.id.personal_weight);
        assertEquals("lb", ((TextView) weight.findViewById(R.id.weight_input_unit)).getText().toString());
        // 700 lb × 0.4536 ≈ 317.5 kg, which is above the limit.
        type(weight, R.id.weight_input, "700");
        weight.findViewById(R.id.weight_input_ok_btn).performClick();
        // Over 300 kg: refused, the dialog stays.
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertTrue(weight.isShowing());
        type(weight, R.id.weight_input, "132");
        weight.findViewById(R.id.weight_input_ok_btn).performClick();
        // 132 lb × 0.45359 ≈ 59.87 kg is what gets stored; the tab converts it back to show "132.0
        // lb".
        assertEquals(59.87f, PersonalMetrics.getInstance().getWeight(), 0.001f);
        assertEquals("132.0 lb", text(main, R.id.personal_weight_value));
    }

    @Test
    public void weightsAddedForChosenDatesAreListedAndKeptAcrossLaunches() {
        TimeZone savedZone = TimeZone.getDefault();
        DateTimeZone savedJodaZone = DateTimeZone.getDefault();
        try {
            // The stored day is a UTC day: a day picked west of UTC starts on the UTC day before
            // the one it ends on.
            String threeDaysAgo = addWeight("Pacific/Honolulu", 3, "58.5");
            String twoDaysAgo = addWeight("UTC", 2, "58");
            // opened.get(1) is the screen from the second addWeight call; its list holds both
            // rows, oldest day first.
            assertEquals(threeDaysAgo + " 58.5 kg\n" + twoDaysAgo + " 58.0 kg", history(opened.get(1).get()));
            assertEquals(View.GONE, opened.get(1).get().findViewById(R.id.personal_weight_empty).getVisibility());

            // A new start opens the database anew.
            WorkoutDatabase.init(RuntimeEnvironment.getApplication());
            assertEquals(threeDaysAgo + " 58.5 kg\n" + twoDaysAgo + " 58.0 kg", history(openMain()));
        } finally {
            TimeZone.setDefault(savedZone);
            DateTimeZone.setDefault(savedJodaZone);
        }
    }

    /** Adds the weight for that many days back, in that time zone; returns the date as shown. */
    private String addWeight(String zone, int daysBack, String weight) {
        // Both the java.util and the Joda default zones are set, since the app's code and the
        // returned date may read either.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        DateTimeZone.setDefault(DateTimeZone.forID(zone));
        Activity main = openMain();
        Dialog add = tap(main, R.id.personal_add_weight_btn);
        // Runs pending main-looper work so the day list has bound its rows;
        // findViewHolderForAdapterPosition returns null for a position with no bound row. For
        // example, daysBack 3 taps position 293.
        ShadowLooper.idleMainLooper();
        RecyclerView days = (RecyclerView) add.findViewById(R.id.rvDays);
        // Today is at 296.
        days.findViewHolderForAdapterPosition(296 - daysBack).itemView.performClick();
        // A lone separator is no weight: the alert shows and the dialog stays.
        ShadowToast.reset();
        type(add, R.id.add_weight_input, ".");
        add.findViewById(R.id.add_weight_ok_btn).performClick();
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        type(add, R.id.add_weight_input, weight);
        add.findViewById(R.id.add_weight_ok_btn).performClick();
        assertFalse(add.isShowing());
        // Computed in the zone set above and formatted with the default locale's date format, the
        // same way the history rows show a date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysBack);
        return DateFormat.getDateInstance().format(day.getTime());
    }

    @Test
    public void theFinishPagesWeightCardUpdatesTheTab() {
        // With the height set, the saved weight also yields a BMI: 63 / 1.65² = 63 / 2.7225 ≈
        // 23.14, shown as "23.1".
        PersonalMetrics.getInstance().setHeight(165);
        Activity main = openMain();
        LinearLayout finishPage = new LinearLayout(main);
        // The finish page's cards are built on a bare layout here; attachViews must run before
        // bindCards so the cards have their views when they are bound.
        FinishCardList cards = new FinishCardList(finishPage);
        cards.attachViews(main);
        cards.bindCards();

        ((EditText) finishPage.findViewById(R.id.finish_weight_input)).setText("63");
        finishPage.findViewById(R.id.finish_weight_save).performClick();
        // Runs whatever the save posted to the main looper before the tab is read.
        ShadowLooper.idleMainLooper();
        assertEquals("63.0 kg", text(main, R.id.personal_weight_value));
        assertEquals("23.1", text(main, R.id.personal_bmi_value));
        // After a save, the card's second part is shown.
        assertEquals(View.VISIBLE, finishPage.findViewById(R.id.weight_card_second).getVisibility());
    }

    private MainActivity openMain() {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Dialog tap(Activity main, int id) {
        main.findViewById(id).performClick();
        // The latest dialog is the one the click just opened; the assertion fails when the click
        // opened none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The history rows as "date value", one per line. */
    private static String history(Activity main) {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.personal_weight_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A newline goes only between rows, so the result has no trailing newline and can be
            // compared with the expected strings as written.
            rows.append(i == 0 ? "" : "\n")
                    .append(((TextView) row.findViewById(R.id.personal_weight_item_date)).getText())
                    .append(' ')
                    .append(((TextView) row.findViewById(R.id.personal_weight_item_value)).getText());
        }
        return rows.toString();
    }
}
