/*
 * Robolectric tests of the workout library list, the part and category screens behind it, and the
 * My Workout entry screen. They check which screen each row opens for subscribers and for unpaid
 * users, the guide dialog an unpaid user meets, and where native banner ads land in the lists and
 * at the bottom of two screens. The row() helper here looks up view holders without scrolling, so
 * it only finds rows that are already laid out; the 2000dp height from @Config gives room for
 * every row read here. The static bannerAd fields are set back to null in a finally block, since
 * static fields outlive a single test.
 */
package slim.women.fitness.workout.wlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import slim.women.fitness.workout.ExerciseHost;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.premium.PremiumActivity;
import slim.women.fitness.workout.progress.MyWorkoutList;
import slim.women.fitness.workout.progress.WorkoutDayList;
import slim.women.fitness.workout.progress.WorkoutLibraryList;
import slim.women.fitness.workout.storage.dao.MyWorkoutDao;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static slim.women.fitness.workout.ExerciseHost.launch;
import static slim.women.fitness.workout.ExerciseHost.nextIntent;
import static slim.women.fitness.workout.ExerciseHost.pass;
import static slim.women.fitness.workout.ExerciseHost.text;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WlibraryActivityTest {

    /**
     * The eight parts in library order, so that row i maps to PARTS[i], as the first test checks
     * through the "day" extra.
     */
    private static final WorkoutPlan[] PARTS = {WorkoutPlan.PLAN_1011, WorkoutPlan.PLAN_1012,
            WorkoutPlan.PLAN_1013, WorkoutPlan.PLAN_1014, WorkoutPlan.PLAN_1015, WorkoutPlan.PLAN_1016,
            WorkoutPlan.PLAN_1017, WorkoutPlan.PLAN_1018};

    @Before
    public void setUp() throws Exception {
        ExerciseHost.setUp();
    }

    @After
    public void tearDown() {
        ExerciseHost.tearDown();
    }

    /**
     * Unlike the helper in MyWorkoutActivityTest, this neither scrolls nor calls pass, so a row
     * without a bound holder gives null and then a NullPointerException.
     */
    private View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.library_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Only this test and the banner-row test set a subscription; the other two run as an unpaid
     * user.
     */
    @Test
    public void asASubscriberEachRowOpensItsPart() {
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.sub");
        Activity library = launch(WlibraryActivity.class, new Intent());
        for (int i = 0; i < PARTS.length; i++) {
            row(library, i).performClick();
            Intent intent = nextIntent();
            // The part's plan id travels in the "day" extra; 0 is the value read when the extra is
            // absent.
            assertEquals(PARTS[i].getPlanId(), intent.getIntExtra("day", 0));
            Activity part = launch(PartActivity.class, intent);
            RecyclerView actions = part.findViewById(R.id.library_list);
            // The part list has one item more than the plan has actions, and row 0 carries the
            // first action's title and the plan's formatted rep count.
            assertEquals(PARTS[i].getActions().length + 1, actions.getAdapter().getItemCount());
            assertEquals(part.getString(PARTS[i].getActions()[0].getTitleRes()), text(row(part, 0), R.id.item_title));
            assertEquals(WorkoutPlan.formatRepCount(PARTS[i], 0), text(row(part, 0), R.id.item_action_count));
        }
    }

    /**
     * Without a subscription, rows 0 to 2 (PLAN_1011 to PLAN_1013) of both lists open their
     * screens; from row 3 on, each row opens PremiumActivity instead.
     */
    @Test
    public void asAnUnpaidUserTheGatesOpenPremium() {
        Activity library = launch(WlibraryActivity.class, new Intent());
        Activity categories = launch(MyWorkoutListActivity.class,
                MyWorkoutListActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 1));
        for (int i = 0; i < PARTS.length; i++) {
            String expected = i < 3 ? PartActivity.class.getName() : PremiumActivity.class.getName();
            row(library, i).performClick();
            assertEquals(expected, nextIntent().getComponent().getClassName());
            expected = i < 3 ? MyWorkoutActionListActivity.class.getName() : PremiumActivity.class.getName();
            row(categories, i).performClick();
            assertEquals(expected, nextIntent().getComponent().getClassName());
        }

        // My Workout opens under the guide; its button goes to premium, its close leaves.
        Activity myWorkout = launch(MyWorkoutActivity.class, new Intent());
        // Launched unpaid, My Workout shows the guide dialog at once; the dialog's button leads to
        // premium and finishes the screen.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_dialog_btn).performClick();
        assertEquals(PremiumActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(myWorkout.isFinishing());

        myWorkout = launch(MyWorkoutActivity.class, new Intent());
        // A second launch shows the dialog again, and its close button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.myworkout_dialog_close_btn).performClick();
        assertTrue(myWorkout.isFinishing());
    }

    @Test
    public void aLoadedBannerTakesARowOfEachListAndTheOtherRowsKeepTheirType() throws Exception {
        PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.sub");
        // One ad object is handed to all three list classes through their static fields.
        NativeBannerAd ad = new NativeBannerAd(RuntimeEnvironment.getApplication(), "list");
        MyWorkoutList.bannerAd = ad;
        WorkoutLibraryList.bannerAd = ad;
        WorkoutDayList.bannerAd = ad;
        // The day list places the ad after the plan's current day, here day 11 of 30, on its
        // first load.
        ProgressStore.getInstance().setCurrentDayIndex(10);
        // The field is private, so it is reached by reflection; setInt(null, -1) works because the
        // field is static, and the -1 goes in before any list loads.
        Field insertPosition = WorkoutDayList.class.getDeclaredField("insertPosition");
        insertPosition.setAccessible(true);
        insertPosition.setInt(null, -1);
        try {
            MyWorkoutDao.saveWorkout("Banner");
            // The row of type 0 is the extra one: it comes first in My Workout (one workout plus
            // the ad) and in the category list, and last in the library, after the eight parts,
            // which keep type 1.
            assertTypes(launch(MyWorkoutActivity.class, new Intent()), R.id.my_workout_list, "[0, 1]");
            assertTypes(launch(MyWorkoutListActivity.class, MyWorkoutListActivity.newIntent(
                    RuntimeEnvironment.getApplication(), 0, 1)), R.id.library_list, "[0, 1, 1, 1, 1, 1, 1, 1, 1]");
            assertTypes(launch(WlibraryActivity.class, new Intent()), R.id.library_list, "[1, 1, 1, 1, 1, 1, 1, 1, 0]");
        } finally {
            MyWorkoutList.bannerAd = null;
            WorkoutLibraryList.bannerAd = null;
            WorkoutDayList.bannerAd = null;
        }
    }

    /**
     * Joins the adapter's view types the way List.toString does, so rows of types 0, 1, 1 give
     * "[0, 1, 1]"; a whole list is compared in one assertion, and a failure shows every row.
     */
    private static void assertTypes(Activity screen, int id, String types) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(id)).getAdapter();
        StringBuilder shown = new StringBuilder("[");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.append(i > 0 ? ", " : "").append(adapter.getItemViewType(i));
        }
        assertEquals(types, shown.append("]").toString());
    }

    /**
     * Runs unpaid; both screens are open when the ad-loaded event for a native banner is posted on
     * the default EventBus, and after pass(0) each screen's start_btn_ad view is visible.
     */
    @Test
    public void aBottomBannerShowsOnThePartAndWorkoutActionScreens() {
        Activity part = launch(PartActivity.class, PartActivity.newIntent(RuntimeEnvironment.getApplication(), 0, 1011, "Abs"));
        Activity actions = launch(MyWorkoutActionListActivity.class, MyWorkoutActionListActivity.newIntent(
                RuntimeEnvironment.getApplication(), 1, 0, 1011, "Abs", false));
        NativeBannerAd ad = new NativeBannerAd(RuntimeEnvironment.getApplication(), "bottom");
        EventBus.getDefault().post(new AdLoadedEvent(4, new AdResult(AdType.FB_NATIVE_BANNER, ad)));
        pass(0);
        assertEquals(View.VISIBLE, part.findViewById(R.id.start_btn_ad).getVisibility());
        assertEquals(View.VISIBLE, actions.findViewById(R.id.start_btn_ad).getVisibility());
    }
}
