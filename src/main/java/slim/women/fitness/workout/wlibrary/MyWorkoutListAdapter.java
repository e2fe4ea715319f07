/*
 * Lists the workout library's body-part categories, mixed with banner ad rows. Each
 * WorkoutLibraryItem supplies the viewType that getItemViewType returns, and onCreateViewHolder
 * maps 0 to an ad row and 1 to a CategoryViewHolder. On bind, CategoryViewHolder uses the item's
 * itemId to pick a fixed title, icon and WorkoutPlan, and shows the item's level as an action
 * count. It then sets a click handler that opens MyWorkoutActionListActivity, or PremiumActivity
 * for locked categories when the user has no subscription. Ad rows bind the shared
 * MyWorkoutList.bannerAd once per holder.
 */
package slim.women.fitness.workout.wlibrary;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adkit.sdk.core.render.NativeAdBinder;
import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.util.List;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.progress.MyWorkoutList;
import slim.women.fitness.workout.progress.WorkoutLibraryList.WorkoutLibraryItem;
import slim.women.fitness.workout.premium.PremiumActivity;

public class MyWorkoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int defaultType = TYPE_CATEGORY_ITEM;

    /**
     * Backing list held by reference; both the item positions and their view types come from it.
     */
    private final List<WorkoutLibraryItem> items;

    public MyWorkoutListAdapter(List<WorkoutLibraryItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds an ad row and type 1 a category row; any other value falls through to the
        // null return.
        if(viewType == TYPE_AD_BANNER_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.workout_fragment_ad_banner, parent, false);
            return new AdViewHolder(view);
        }
        else if(viewType == TYPE_CATEGORY_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_workout_list_item, parent, false);
            return new CategoryViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
            // The item is assigned before bindItem because bindItem and every click listener it
            // creates read the holder's item field rather than a parameter.
            categoryViewHolder.item = items.get(position);
            categoryViewHolder.bindItem();
        }
        else if(holder instanceof AdViewHolder){
            ((AdViewHolder)holder).bindAd();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item names its own layout, so ad rows can be placed at any position in the list.
        WorkoutLibraryItem item = items.get(position);
        return item.viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for one library category row; its Context comes from the inflated view and serves
     * both for string lookups and for starting activities.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public View rootView;
        public WorkoutLibraryItem item;
        public TextView titleView;
        public ImageView iconView;
        public ImageView unlockIcon;
        public TextView selectorView;

        public CategoryViewHolder(View view) {
            super(view);
            context = view.getContext();
            this.rootView = view;
            titleView = (TextView) view.findViewById(R.id.workout_item_title);
            iconView = (ImageView)view.findViewById(R.id.workout_item_icon);
            unlockIcon = (ImageView)view.findViewById(R.id.library_item_unlock_icon);
            selectorView = (TextView)view.findViewById(R.id.workout_item_selector);
        }

        /**
         * Ids 1 to 3 always open the action list. Ids 4 to 8 open it only when
         * PaidUserCheck.isSubUser() is true at bind time. Otherwise they show the premium icon and
         * open PremiumActivity.
         */
        public void bindItem() {
            // The arrow is reset first on every bind because a reused holder may still show the
            // premium icon from a locked row; the locked branches below swap it back only when
            // they apply.
            unlockIcon.setImageResource(R.drawable.right_arrow);

            // A positive level shows as a count; for example, level 12 gives "12 " plus the action
            // amount string. Zero or less clears the text so a reused row shows no leftover count.
            if(item.workoutBean.getLevel() > 0){
                selectorView.setText(item.workoutBean.getLevel()+" "+WorkoutApplication.getAppContext()
                        .getResources().getString(R.string.my_workout_action_amount));
            }else{
                selectorView.setText("");
            }

            // itemId fixes title, icon and plan: 1 abs with PLAN_1011, 2 glute with PLAN_1012, 3
            // arm with PLAN_1013, 4 leg with PLAN_1014, 5 chest with PLAN_1015, 6 waist with
            // PLAN_1016, 7 back with PLAN_1017, 8 yoga with PLAN_1018. An id outside 1 to 8
            // matches no case, so the row keeps the title, icon and listener of its previous
            // binding.
            switch (item.itemId){
                case 1:
                    titleView.setText(context.getString(R.string.library_abs));
                    iconView.setImageResource(R.drawable.library_abs);

                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the workout index that is sent in the intent below.
                            Logger.debug("snow", " mItem.myWorkoutBean.getMyWorkoutId() = "+item.workoutBean.getIndex());
                            // Passes this item's workout index, 0, the abs plan id, the abs title
                            // and false; MyWorkoutAdapter instead passes 0 and null for plan and
                            // title, with true.
                            Intent intent = MyWorkoutActionListActivity.newIntent(context
                                    , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1011.getPlanId(),
                                    context.getString(R.string.library_abs), false);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    titleView.setText(context.getString(R.string.library_glute));
                    iconView.setImageResource(R.drawable.library_glute);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same call shape as the abs case, but with the glute plan id and
                            // title.
                            Intent intent = MyWorkoutActionListActivity.newIntent(context
                                    , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1012.getPlanId(),
                                    context.getString(R.string.library_glute), false);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    titleView.setText(context.getString(R.string.library_arm));
                    iconView.setImageResource(R.drawable.library_arm);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same call shape, with the arm plan id and title.
                            Intent intent = MyWorkoutActionListActivity.newIntent(context
                                    , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1013.getPlanId(),
                                    context.getString(R.string.library_arm), false);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    titleView.setText(context.getString(R.string.library_leg));
                    iconView.setImageResource(R.drawable.library_leg);
                    // The subscription state is read once, while binding, so a change in
                    // subscription alters this row's icon and target only after the row is bound
                    // again.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The subscribed branch opens the action list exactly as the free
                                // categories do, here with the leg plan.
                                Intent intent = MyWorkoutActionListActivity.newIntent(context
                                        , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1014.getPlanId(),
                                        context.getString(R.string.library_leg), false);
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked row swaps the arrow for the premium icon; the click opens
                        // PremiumActivity with 0 whichever category was tapped.
                        unlockIcon.setImageResource(R.drawable.nav_premium_pic);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PremiumActivity.createIntent(context, 0);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
                case 5:
                    titleView.setText(context.getString(R.string.library_chest));
                    iconView.setImageResource(R.drawable.library_chest);
                    // Same subscription gate as the leg case, now for chest.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the action list with the chest plan id and title.
                                Intent intent = MyWorkoutActionListActivity.newIntent(context
                                        , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1015.getPlanId(),
                                        context.getString(R.string.library_chest), false);
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // Without a subscription the chest row shows the premium icon and leads to
                        // PremiumActivity.
                        unlockIcon.setImageResource(R.drawable.nav_premium_pic);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PremiumActivity.createIntent(context, 0);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
                case 6:
                    titleView.setText(context.getString(R.string.library_waist));
                    iconView.setImageResource(R.drawable.library_waist);

                    // Waist follows the same gate; only the plan and title differ.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the action list with the waist plan id and title.
                                Intent intent = MyWorkoutActionListActivity.newIntent(context
                                        , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1016.getPlanId(),
                                        context.getString(R.string.library_waist), false);
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked waist row leads to PremiumActivity with the same argument as
                        // the other locked rows.
                        unlockIcon.setImageResource(R.drawable.nav_premium_pic);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PremiumActivity.createIntent(context, 0);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
                case 7:
                    titleView.setText(context.getString(R.string.library_back));
                    iconView.setImageResource(R.drawable.library_back);
                    // Back follows the same gate.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the action list with the back plan id and title.
                                Intent intent = MyWorkoutActionListActivity.newIntent(context
                                        , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1017.getPlanId(),
                                        context.getString(R.string.library_back), false);
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked back row shows the premium icon and leads to PremiumActivity.
                        unlockIcon.setImageResource(R.drawable.nav_premium_pic);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PremiumActivity.createIntent(context, 0);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
                case 8:
                    titleView.setText(context.getString(R.string.library_yoga));
                    iconView.setImageResource(R.drawable.library_yoga);
                    // Yoga, the last mapped id, follows the same gate.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the action list with the yoga plan id and title.
                                Intent intent = MyWorkoutActionListActivity.newIntent(context
                                        , item.workoutBean.getIndex(), 0, WorkoutPlan.PLAN_1018.getPlanId(),
                                        context.getString(R.string.library_yoga), false);
                                context.startActivity(intent);
                            }
                        });
                    }else{
                        // A locked yoga row shows the premium icon and leads to PremiumActivity.
                        unlockIcon.setImageResource(R.drawable.nav_premium_pic);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PremiumActivity.createIntent(context, 0);
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Values held in WorkoutLibraryItem.viewType: 0 is an ad row, 1 a category row. These are the
     * same numbers MyWorkoutAdapter uses.
     */
    public static final int TYPE_AD_BANNER_ITEM = 0;
    public static final int TYPE_CATEGORY_ITEM = 1;

    /**
     * Ad row holder; it binds once per holder, like the ad holders in the other adapters of this
     * package.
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
            // The flag is set before binding, so any later onBindViewHolder on this holder returns
            // early even if the bind below throws.
            adLoaded = true;

            // fully transparent white (alpha 0)
            adIcon.setBackgroundColor(16777215);
            adTitle.setBackgroundColor(16777215);
            adDesc.setBackgroundColor(16777215);
            // Zero minimum widths let these views shrink to the size of the bound ad content.
            adIcon.setMinimumWidth(0);
            adTitle.setMinimumWidth(0);
            adDesc.setMinimumWidth(0);

            final NativeAdBinder nativeAdBinder = new NativeAdBinder();
            // Uses MyWorkoutList.bannerAd, the same static ad object as MyWorkoutAdapter, not one
            // carried by the list items.
            nativeAdBinder.bind(MyWorkoutList.bannerAd, adView);
        }
    }
}
