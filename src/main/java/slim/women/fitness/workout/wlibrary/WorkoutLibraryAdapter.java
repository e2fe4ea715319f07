/*
 * Shows the workout library's categories, mixed with banner ad rows; tapping a category opens
 * PartActivity for it. Each WorkoutDayItem supplies the viewType that getItemViewType returns, and
 * onCreateViewHolder turns 0 into an ad row and 1 into a LibraryViewHolder. LibraryViewHolder
 * reads itemId to pick a fixed title, icon and WorkoutPlan, and checks the subscription while
 * binding to choose between PartActivity and PremiumActivity. Ad rows bind WorkoutDayList.bannerAd
 * once per holder.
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
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.util.List;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.progress.WorkoutDayList;
import slim.women.fitness.workout.progress.WorkoutDayList.WorkoutDayItem;
import slim.women.fitness.workout.premium.PremiumActivity;

public class WorkoutLibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values expected in WorkoutDayItem.viewType: 0 selects the ad layout, 1 the library layout.
     */
    public static final int TYPE_AD_BANNER_ITEM = 0;
    public static final int TYPE_LIBRARY_ITEM = 1;

    /**
     * Backing list kept by reference; positions and view types are both read from it.
     */
    private final List<WorkoutDayItem> items;

    public WorkoutLibraryAdapter(List<WorkoutDayItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only these two values are matched; any other viewType falls through to the null return.
        if(viewType == TYPE_AD_BANNER_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.workout_fragment_ad_banner, parent, false);
            return new AdViewHolder(view);
        }else if(viewType == TYPE_LIBRARY_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.workout_library_item, parent, false);
            return new LibraryViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LibraryViewHolder) {
            LibraryViewHolder libraryViewHolder = (LibraryViewHolder)holder;
            // The item is set on the holder before bindItem because bindItem and its listeners
            // read it from that field.
            libraryViewHolder.item = items.get(position);
            libraryViewHolder.bindItem();
        }
        else if(holder instanceof AdViewHolder){
            ((AdViewHolder)holder).bindAd();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own layout type, so ad rows may sit at any position.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for one library category row; it keeps the view's Context for strings and for
     * starting activities.
     */
    public class LibraryViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        public View rootView;
        public WorkoutDayItem item;
        public TextView titleView;
        public ImageView iconView;
        public ImageView unlockIcon;

        public LibraryViewHolder(View view) {
            super(view);
            context = view.getContext();
            this.rootView = view;
            titleView = (TextView) view.findViewById(R.id.workout_item_title);
            iconView = (ImageView)view.findViewById(R.id.workout_item_icon);
            unlockIcon = (ImageView)view.findViewById(R.id.library_item_unlock_icon);
        }

        /**
         * Ids 1 to 3 always open PartActivity. Ids 4 to 8 do so only when
         * PaidUserCheck.isSubUser() is true at bind time. Otherwise they show the premium icon and
         * open PremiumActivity.
         */
        public void bindItem() {
            // The arrow is restored on every bind because a reused holder may still show the
            // premium icon left by a locked category.
            unlockIcon.setImageResource(R.drawable.right_arrow);
            // itemId maps 1 to abs with PLAN_1011, 2 glute 1012, 3 arm 1013, 4 leg 1014, 5 chest
            // 1015, 6 waist 1016, 7 back 1017 and 8 yoga 1018. Other ids match no case and keep
            // whatever the holder showed before.
            switch (item.itemId){
                case 1:
                    titleView.setText(context.getString(R.string.library_abs));
                    iconView.setImageResource(R.drawable.library_abs);

                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike MyWorkoutListAdapter, no workout index is passed, only 0, the
                            // plan id and the title.
                            Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1011.getPlanId(),
                                    context.getString(R.string.library_abs));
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
                            // Opens PartActivity with the glute plan id and title.
                            Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1012.getPlanId(),
                                    context.getString(R.string.library_glute));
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
                            // Opens PartActivity with the arm plan id and title.
                            Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1013.getPlanId(),
                                    context.getString(R.string.library_arm));
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    titleView.setText(context.getString(R.string.library_leg));
                    iconView.setImageResource(R.drawable.library_leg);
                    // The subscription is checked once, while binding; the row changes between
                    // unlocked and locked only when it is bound again.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1014.getPlanId(),
                                        context.getString(R.string.library_leg));
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked row shows the premium icon, and its click opens PremiumActivity
                        // with 0 whatever the category.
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
                    // Chest uses the same gate as leg.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1015.getPlanId(),
                                        context.getString(R.string.library_chest));
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked chest row leads to PremiumActivity.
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

                    // Waist uses the same gate; only plan and title differ.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1016.getPlanId(),
                                        context.getString(R.string.library_waist));
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked waist row leads to PremiumActivity.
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
                    // Back uses the same gate.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1017.getPlanId(),
                                        context.getString(R.string.library_back));
                                context.startActivity(intent);
                            }
                        });

                    }else{
                        // A locked back row leads to PremiumActivity.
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
                    // Yoga, the highest mapped id, uses the same gate.
                    if(PaidUserCheck.isSubUser()) {
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = PartActivity.newIntent(context, 0, WorkoutPlan.PLAN_1018.getPlanId(),
                                        context.getString(R.string.library_yoga));
                                context.startActivity(intent);
                            }
                        });
                    }else{
                        // A locked yoga row leads to PremiumActivity.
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
     * Ad row holder; adLoaded keeps the ad from being bound twice into the same holder.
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
            // The flag is set before binding, so later binds on this holder return early.
            adLoaded = true;

            // fully transparent white (alpha 0)
            adIcon.setBackgroundColor(16777215);
            adTitle.setBackgroundColor(16777215);
            adDesc.setBackgroundColor(16777215);
            // Zero minimum widths let these views shrink to fit the bound ad content.
            adIcon.setMinimumWidth(0);
            adTitle.setMinimumWidth(0);
            adDesc.setMinimumWidth(0);

            final NativeAdBinder nativeAdBinder = new NativeAdBinder();
            // Binds the ad held statically by WorkoutDayList, unlike the two other adapters, which
            // read MyWorkoutList.bannerAd.
            nativeAdBinder.bind(WorkoutDayList.bannerAd, adView);
        }
    }
}
