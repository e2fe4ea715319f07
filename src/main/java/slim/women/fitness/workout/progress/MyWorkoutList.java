/*
 * Builds the row list for the user's saved workouts: each workout from MyWorkoutDao gets its total
 * duration and action count filled in from its logged actions and then becomes a row. When a
 * banner ad has been supplied, an ad row is placed at the top. items is shared static state
 * rebuilt on each load.
 */
package slim.women.fitness.workout.progress;

import android.util.Log;

import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.action.WorkoutActions;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.storage.dao.MyWorkoutDao;
import slim.women.fitness.workout.storage.dao.WorkoutLibActionDao;
import slim.women.fitness.workout.wlibrary.ActionLog;
import slim.women.fitness.workout.wlibrary.WorkoutItem;

public class MyWorkoutList {

    public static int defaultCount = 8;
    /**
     * Set by load to the number of saved workouts, not counting any ad row.
     */
    public static int itemCount = 1;

    // The ad row goes first, a position every list has.
    private static int bannerPosition = 0;

    public static NativeBannerAd bannerAd;

    /**
     * viewType 1 is a workout row whose itemId is the workout index; 0 is the ad row with a null
     * workout and id 0.
     */
    public static class MyWorkoutItem {
        public int viewType;
        public WorkoutItem workoutBean;
        public int itemId;

        public MyWorkoutItem(int type, WorkoutItem workoutBean, int id) {
            this.itemId = id;
            this.viewType = type;
            this.workoutBean = workoutBean;
        }

        @Override
        public String toString() {
            return "MyWorkoutItemViewBean{" + "type=" + viewType + ", id=" + itemId + ", myWorkoutBean=" + workoutBean + '}';
        }
    }

    public static final List<MyWorkoutItem> items = new ArrayList<>();

    public static void load() {

        List<WorkoutItem> workouts = MyWorkoutDao.loadWorkouts();

        itemCount = workouts.size();

        items.clear();

        for(int i = 0; i< itemCount; i++){
            WorkoutItem workout = workouts.get(i);
            long totalTime = 0L;
            // Actions are looked up by workout index, the same value used as the row id.
            List<ActionLog> actions = WorkoutLibActionDao.loadActionsByWorkout(workout.getIndex());
            for(ActionLog action:actions){
                // Adds each action's duration from its amount, so a workout with no actions gets
                // 0.
                totalTime += calculateDuration(WorkoutActions.getAction(action.getActionId()), action.getAmount());
            }
            workout.setTimeMillis(totalTime);
            // Level is set to the number of logged actions.
            workout.setLevel(actions.size());

            addItem(new MyWorkoutItem(1, workout, workout.getIndex()));
        }

        if (bannerAd != null) {
            Log.d("snow", "my workout mBannerNativeAd" + bannerAd);
            // Inserted after the workout rows are built, so it shifts every one of them down by
            // one.
            items.add(bannerPosition, new MyWorkoutItem(0, null, 0));
        }
    }

    /**
     * Two seconds per rep when the action is rep-based, one second otherwise. For example, 12 reps of
     * a rep-based action give 24,000 ms.
     */
    private static long calculateDuration(WorkoutAction action, int rep){
        long perRep = 1000L;
        if (action.isRepBased()) {
            perRep = perRep * 2;
        }
        // The int rep is widened to long before multiplying.
        return rep * perRep;
    }


    private static void addItem(MyWorkoutItem item) {
        items.add(item);
    }

}
