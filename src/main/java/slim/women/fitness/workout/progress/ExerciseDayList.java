/*
 * Builds the row list for a 30-day plan screen: one row per day, with days before the current one
 * at 100 percent, the current day marked active with its progress, and rest days cleared. One ad
 * row is slotted in at insertPosition, which is chosen once from the current day and kept until
 * releaseAds resets it. The list and ad fields are shared static state, so load, the add methods
 * and releaseAds all act on the same rows.
 */
package slim.women.fitness.workout.progress;

import android.util.Log;

import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.util.AppUtils;

public class ExerciseDayList {

    /**
     * viewType 1 is a day row and 0 an ad row; itemId is the day number 1 to 30, or -1 for an ad.
     */
    public static class ExerciseDayItem {
        public int viewType;
        public int itemId;

        public boolean active = false;
        public int percentage = 0;
        public boolean restDay = false;

        public ExerciseDayItem(int type, int id) {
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

    public static final List<ExerciseDayItem> items = new ArrayList<>();

    private static int insertPosition = -1;

    //bannerAd is shown while AppUtils.isNetworkConnected = true,
    //otherwise nativeAd is shown
    public static NativeBannerAd bannerAd;
    public static UnifiedNativeAd nativeAd;

    public static void load() {

        ProgressStore.getInstance().updateAfterRest();

        // Clearing first lets load run again without duplicating rows.
        items.clear();

        for (int i = 1; i <= 30; i++) {
            addItem(new ExerciseDayItem(1, i));
        }

        // Zero-based, so day N sits at index N-1; it must be below 30 for the get calls that
        // follow.
        int activeIndex = ProgressStore.getInstance().getCurrentDayIndex();

        // days before the active one are complete
        for (int i = 0; i < activeIndex; i++) {
            items.get(i).percentage = 100;
        }

        items.get(activeIndex).active = true;
        items.get(activeIndex).percentage = ProgressStore.getInstance().getActionProgressPercent();

        // Plan ids are day numbers, hence planId - 1; this runs after the progress steps, so a
        // rest day ends at 0 even if it was marked complete above.
        for (Integer planId : WorkoutPlans.getPlanIdsWithoutActions()) {
            items.get(planId - 1).restDay = true;
            items.get(planId - 1).percentage = 0;
        }

        // Computed only while insertPosition is negative. Current index 5 gives 7, two rows after
        // the active day; index 28 or 29 gives 30, the end of the list.
        if(insertPosition<0) {
            insertPosition = ProgressStore.getInstance().getCurrentDayIndex();
            if(insertPosition<=28){
                insertPosition = insertPosition + 2;
            }else{
                insertPosition = insertPosition + 1;
            }

        }
        // Only the ad kind that matches the current network state produces an ad row.
        if(AppUtils.isNetworkConnected(WorkoutApplication.getAppContext())){
            if (bannerAd != null) {
            items.add(insertPosition, new ExerciseDayItem(0, -1));
            }
        }else{
            if (nativeAd != null) {
                items.add(insertPosition, new ExerciseDayItem(0, -1));
            }
        }
    }

    private static void addItem(ExerciseDayItem item) {
        items.add(item);
    }

    public static void addBannerAd(NativeBannerAd bannerAd) {
        ExerciseDayList.bannerAd = bannerAd;
        // Relies on load having set insertPosition, and adds the row without the network check
        // that load applies.
        items.add(insertPosition, new ExerciseDayItem(0, -1));
    }

    public static void addNativeAd(UnifiedNativeAd nativeAd) {
        Log.d("snow", "addBannerAd start ~~~~~");
        try {
            ExerciseDayList.nativeAd = nativeAd;
            // The catch absorbs an out-of-range insertPosition, leaving nativeAd stored but no row
            // added.
            items.add(insertPosition, new ExerciseDayItem(0, -1));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void releaseAds(){
        // Resetting insertPosition makes the next load recompute it from the current day.
        bannerAd = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
        insertPosition = -1;
    }
}
