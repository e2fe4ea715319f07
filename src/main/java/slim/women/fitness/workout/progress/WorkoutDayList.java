/*
 * Builds a list of eight day rows, ids 1 to 8, with an optional ad row. The ad position is
 * computed from the current plan day only while insertPosition is still negative, its starting
 * value, and is capped at the list size when used. No progress fields are filled in, so rows keep
 * their defaults.
 */
package slim.women.fitness.workout.progress;

import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.excercise.ProgressStore;

public class WorkoutDayList {

    public static class WorkoutDayItem {
        public int viewType;
        public int itemId;

        public boolean active = false;
        public int percentage = 0;
        public boolean restDay = false;

        public WorkoutDayItem(int type, int id) {
            itemId = id;
            viewType = type;
        }

        @Override
        public String toString() {
            return "WorkoutFragmentItemViewBeanxx{" +
                    "type=" + viewType +
                    ", id=" + itemId +
                    ", active=" + active +
                    ", percentage=" + percentage +
                    ", restDay=" + restDay +
                    '}';
        }
    }

    public static final List<WorkoutDayItem> items = new ArrayList<>();

    private static int insertPosition = -1;

    public static NativeBannerAd bannerAd;

    public static void load() {

        // Called for its effect on stored progress before the current day index is read.
        ProgressStore.getInstance().updateAfterRest();

        items.clear();

        for (int i = 1; i <= 8; i++) {
            addItem(new WorkoutDayItem(1, i));
        }

        // Current index 3 gives 5; index 20 gives 22, which the min below caps at 8, the end of
        // the list.
        if(insertPosition<0) {
            insertPosition = ProgressStore.getInstance().getCurrentDayIndex();
            if(insertPosition<=28){
                insertPosition = insertPosition + 2;
            }else{
                insertPosition = insertPosition + 1;
            }

        }
        if (bannerAd != null) {
            // The position follows the plan's current day, which may lie past the eight rows.
            items.add(Math.min(insertPosition, items.size()), new WorkoutDayItem(0, -1));
        }
    }

    private static void addItem(WorkoutDayItem item) {
        items.add(item);
    }
}
