/*
 * Shows the user's saved workouts in a RecyclerView, mixed with banner ad rows. Each MyWorkoutItem
 * carries its own viewType, which getItemViewType returns and onCreateViewHolder turns into either
 * an ad row or a workout row, so that value must equal one of the two TYPE constants.
 * onBindViewHolder hands the item at a position to MyWorkoutViewHolder, which fills in the title,
 * exercise count and duration and sets a click handler. Ad rows instead ask AdViewHolder to attach
 * the shared MyWorkoutList.bannerAd.
 */
package slim.women.fitness.workout.wlibrary;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adkit.sdk.core.render.NativeAdBinder;

import java.util.List;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.progress.MyWorkoutList;
import slim.women.fitness.workout.progress.MyWorkoutList.MyWorkoutItem;
import slim.women.fitness.workout.storage.dao.WorkoutLibActionDao;

public class MyWorkoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept by reference; every position RecyclerView passes in indexes straight into
     * it.
     */
    private final List<MyWorkoutItem> items;

    public MyWorkoutAdapter(List<MyWorkoutItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("snow", "my workout viewType " + viewType);
        // Only the two TYPE constants are matched; any other viewType falls through to the null
        // return.
        if(viewType == TYPE_AD_BANNER_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.workout_fragment_ad_banner, parent, false);
            return new AdViewHolder(view);
        }
        else if(viewType == TYPE_MY_WORKOUT_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_workout_item, parent, false);
            return new MyWorkoutViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MyWorkoutViewHolder){
            Log.d("snow", "my workout onBindViewHolder "+position);
            MyWorkoutViewHolder myWorkoutViewHolder = (MyWorkoutViewHolder)holder;
            // The item goes into the holder's field before bindItem because bindItem and the click
            // listener it creates read that field, so a reused holder always acts on its latest
            // item.
            myWorkoutViewHolder.item = items.get(position);
            myWorkoutViewHolder.bindItem();
        }
        else if(holder instanceof AdViewHolder){
            ((AdViewHolder)holder).bindAd();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is chosen by the viewType stored in the item, not by position, so ad rows can
        // sit anywhere the list's owner puts them.
        MyWorkoutItem item = items.get(position);
        return item.viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for one saved-workout row; it keeps the inflated view's Context so its click listener
     * can start activities.
     */
    public class MyWorkoutViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public View rootView;
        public MyWorkoutItem item;
        public TextView titleView;
        public TextView amountView;
        public TextView timeView;

        public MyWorkoutViewHolder(View view) {
            super(view);
            context = view.getContext();
            this.rootView = view;
            titleView = (TextView) view.findViewById(R.id.my_workout_title);
            amountView = (TextView)view.findViewById(R.id.my_workout_action_amount);
            timeView = (TextView)view.findViewById(R.id.my_workout_time);
        }

        public void bindItem() {
            titleView.setText(item.workoutBean.getTitle());
            // Shows the workout's level value, then the localized exercises label; for example,
            // level 8 gives "8 " followed by that string.
            amountView.setText(String.valueOf(item.workoutBean.getLevel())+" "+
                    WorkoutApplication.getAppContext().getString(R.string.my_workout_exercises_times));

            if(item.workoutBean != null) {
                // Whole minutes and leftover seconds of the stored duration: 125000 ms gives
                // 125000/1000/60 = 2 minutes and 125000/1000%60 = 5 seconds, shown as "2 <mins> 5
                // <sec>".
                long mins = item.workoutBean.getTimeMillis()
                        /1000/60;
                long sec = item.workoutBean.getTimeMillis()
                        /1000%60;
                timeView.setText(mins + " " + WorkoutApplication.getAppContext().getString(R.string.my_workout_list_mins)
                        + " "
                        + sec + " " + WorkoutApplication.getAppContext().getString(R.string.my_workout_list_sec));
            }

            // Each bind replaces the listener, and the stored actions are looked up only when the
            // row is clicked, so the choice follows the database at that moment.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<ActionLog> actionLogs = WorkoutLibActionDao.loadActionsByWorkout(item.workoutBean.getIndex());
                    // A workout with at least one stored action opens MyWorkoutActionListActivity
                    // with its index and the flag true; an empty result opens
                    // MyWorkoutListActivity with 0 and the same index.
                    if(actionLogs.size() > 0) {
                        Intent intent = MyWorkoutActionListActivity.newIntent(context
                                , item.workoutBean.getIndex(), 0, 0,
                                null, true);
                        context.startActivity(intent);
                        // The loaded list is emptied after the activity starts; the intent was
                        // built from the workout index, not from this list.
                        actionLogs.clear();
                    }else{
                        Intent intent = MyWorkoutListActivity.newIntent(context
                                , 0, item.workoutBean.getIndex());
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Values held in MyWorkoutItem.viewType: 0 marks an ad row, 1 a workout row.
     */
    public static final int TYPE_AD_BANNER_ITEM = 0;
    public static final int TYPE_MY_WORKOUT_ITEM = 1;

    /**
     * Holder for a banner ad row; adLoaded limits binding to once per holder, however often
     * RecyclerView rebinds or reuses it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public final View adView;
        private View adIcon;
        private View adTitle;
        private View adDesc;
        private boolean adLoaded;

        public AdViewHolder(View view) {
            super(view);
            adView = view;
            adIcon = view.findViewById(R.id.ad_icon);
            adTitle = view.findViewById(R.id.ad_title);
            adDesc = view.findViewById(R.id.ad_desc);
        }

        public void bindAd() {
            if (adLoaded) {
                return;
            }
            adLoaded = true;

            // fully transparent white (alpha 0)
            adIcon.setBackgroundColor(16777215);
            adTitle.setBackgroundColor(16777215);
            adDesc.setBackgroundColor(16777215);
            // Minimum widths drop to zero so these views can shrink to whatever the bound ad
            // content needs.
            adIcon.setMinimumWidth(0);
            adTitle.setMinimumWidth(0);
            adDesc.setMinimumWidth(0);

            final NativeAdBinder nativeAdBinder = new NativeAdBinder();
            // Attaches the ad held statically by MyWorkoutList, so every ad row in this adapter
            // shows the same ad object.
            nativeAdBinder.bind(MyWorkoutList.bannerAd, adView);
        }
    }
}
