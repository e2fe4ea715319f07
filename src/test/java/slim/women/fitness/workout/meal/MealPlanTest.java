/*
 * A Robolectric test of the meal plan flow from MainActivity's course page through
 * MealplanActivity's 30-day grid to DailyDietActivity. Each screen is opened with open(), which
 * builds and sets up the activity and keeps its controller, so tearDown can pause, stop and
 * destroy every screen. tearDown also zeroes the geo and VPN times that the test stamps, so the
 * GeoStore singleton does not carry a fresh lookup into a later test.
 */
package slim.women.fitness.workout.meal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixbedor.utils.DeviceUtils;
import com.obbetix.base.geo.GeoStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.MainActivity;
import slim.women.fitness.workout.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meal plan: opened from the course page, a day of the grid shows its four meals and the
 * vegetarian tab switches plans.
 */
@RunWith(RobolectricTestRunner.class)
public class MealPlanTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen opened in the test, in opening order.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        GeoStore.getInstance().saveGeoTime(0);
        GeoStore.getInstance().saveVpnTime(0);
    }

    @Test
    public void coursePageOpensTheGridAndADayShowsItsFourMealsAndTheVegetarianPlan() {
        // The course page with the diet shortcut shows when a fresh geo lookup gives the device's
        // own country and no VPN is up.
        GeoStore geo = GeoStore.getInstance();
        // GeoStore is given the application before anything is saved to it.
        geo.init(app);
        geo.saveCountryCode(DeviceUtils.getCountryCode(app));
        geo.saveGeoTime(System.currentTimeMillis());
        geo.saveVpnState(false);
        geo.saveVpnTime(System.currentTimeMillis());
        Activity main = open(MainActivity.class, null);
        main.findViewById(R.id.course_diet).performClick();
        // The click only records the intent, and the test opens the target itself with open().
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MealplanActivity.class.getName(), started.getComponent().getClassName());

        Activity grid = open(MealplanActivity.class, started);
        RecyclerView days = (RecyclerView) grid.findViewById(R.id.rv_diet_days);
        assertEquals(30, days.getAdapter().getItemCount());
        // Measuring and laying out the list by hand at 1080×1920 creates the view holders looked
        // up next.
        days.measure(0, 0);
        days.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder third = days.findViewHolderForAdapterPosition(2);
        // Grid position 2 is the third day, labelled "Day 3".
        assertEquals("Day 3", ((TextView) third.itemView.findViewById(R.id.tv_diet_list_row_count)).getText().toString());
        third.itemView.performClick();
        Activity day = open(DailyDietActivity.class, shadowOf(grid).getNextStartedActivity());

        assertEquals("Day 3", text(day, R.id.title_bar_text));
        // Each meal item is prefixed with ▸ and ends with a newline, and several items are
        // separated by a blank line.
        assertEquals("\u25b8 Whole-grain toast\n\n\u25b8 Green tea\n", text(day, R.id.tv_diet_breakfast));
        assertEquals("\u25b8 Kefir\n", text(day, R.id.tv_diet_second_breakfast));
        assertEquals("\u25b8 Tuna salad\n\n\u25b8 1 glass of water\n", text(day, R.id.tv_diet_lunch));
        assertEquals("\u25b8 Baked salmon with asparagus\n", text(day, R.id.tv_diet_dinnner));

        // The vegetarian tab swaps in that plan's meals, and the regular tab brings back the first
        // dinner.
        day.findViewById(R.id.diet_tab_vegetarian).performClick();
        assertEquals("\u25b8 Chia pudding\n\n\u25b8 Banana\n", text(day, R.id.tv_diet_breakfast));
        assertEquals("\u25b8 Veggie noodles\n", text(day, R.id.tv_diet_dinnner));
        day.findViewById(R.id.diet_tab_regular).performClick();
        assertEquals("\u25b8 Baked salmon with asparagus\n", text(day, R.id.tv_diet_dinnner));
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and the intent may be null
        // for the main screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
