/*
 * Builds the row list for the workout library: one row per plan from 1 to libraryCount, each
 * holding a WorkoutItem whose level is the number of actions the given category and plan have in
 * WorkoutLibActionDao. An ad row goes first when a banner ad is set. items is shared static state
 * that each load clears and rebuilds.
 */
package slim.women.fitness.workout.progress;

import android.util.Log;

import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.storage.dao.MyWorkoutDao;
import slim.women.fitness.workout.storage.dao.WorkoutLibActionDao;
import slim.women.fitness.workout.wlibrary.WorkoutItem;

/**
 * show every workout plan
 * from 1 to libraryCount;
 */
public class WorkoutLibraryList {

    public static int libraryCount = 8;
    /**
     * Set to the count of saved user workouts, not the number of library rows.
     */
    public static int itemCount = 1;

    private static int categoryId;

    // The ad row goes first, a position every list has.
    private static int bannerPosition = 0;

    public static NativeBannerAd bannerAd;
    public static class WorkoutLibraryItem {
        public int viewType;
        public WorkoutItem workoutBean;
        public int itemId;

        public WorkoutLibraryItem(int type, WorkoutItem workoutBean, int id) {
            this.itemId = id;
            this.viewType = type;
            this.workoutBean = workoutBean;
        }

        @Override
        public String toString() {
            return "MyWorkoutItemViewBean{" + "type=" + viewType + ", id=" + itemId + ", myWorkoutBean=" + workoutBean + '}';
        }
    }

    public static final List<WorkoutLibraryItem> items = new ArrayList<>();

    public static void load(int categoryId) {

        WorkoutLibraryList.categoryId = categoryId;
        // Loaded only for its size; the workouts themselves are not used here.
        itemCount = MyWorkoutDao.loadWorkouts().size();

        items.clear();

        Log.d("snow", "my workout LIBRARY_COUNT" + libraryCount);

        for (int i = 1; i <= libraryCount; i++) {
            WorkoutItem workoutItem = new WorkoutItem();
            // Default for any i without a case below, so rows past 8 would reuse PLAN_1011.
            int planId = WorkoutPlan.PLAN_1011.getPlanId();
            switch (i){
                case 1:
                    planId = WorkoutPlan.PLAN_1011.getPlanId();
                    break;
                case 2:
                    planId = WorkoutPlan.PLAN_1012.getPlanId();
                    break;
                case 3:
                    planId = WorkoutPlan.PLAN_1013.getPlanId();
                    break;
                case 4:
                    planId = WorkoutPlan.PLAN_1014.getPlanId();
                    break;
                case 5:
                    planId = WorkoutPlan.PLAN_1015.getPlanId();
                    break;
                case 6:
                    planId = WorkoutPlan.PLAN_1016.getPlanId();
                    break;
                case 7:
                    planId = WorkoutPlan.PLAN_1017.getPlanId();
                    break;
                case 8:
                    planId = WorkoutPlan.PLAN_1018.getPlanId();
                    break;
            }
            int count = WorkoutLibActionDao.countActions(categoryId, planId);
            // Every row gets the category id as its index, so rows differ only by the row id i and
            // their level.
            workoutItem.setIndex(categoryId);
            // Level holds the action count for this category and plan.
            workoutItem.setLevel(count);

            addItem(new WorkoutLibraryItem(1, workoutItem, i));
        }

        if (bannerAd != null) {
            Log.d("snow", "my workout mBannerNativeAd" + bannerAd);
            // Index 0 puts the ad above all plan rows, shifting them down by one.
            items.add(bannerPosition, new WorkoutLibraryItem(0, null, 0));
        }
    }

    private static void addItem(WorkoutLibraryItem item) {
        items.add(item);
    }

}
