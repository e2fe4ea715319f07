/*
 * Feeds a RecyclerView from one list of exercise-day entries, in which ad slots and workout days
 * share positions. getItemViewType reads each entry's viewType, onCreateViewHolder turns 0 into an
 * ad holder and 1 into a day row, and onBindViewHolder dispatches on the holder's class. Day rows
 * take their data from the entry at the bound position. Both ad holders ignore the position and
 * render ads held in static fields of ExerciseDayList. Which ad holder is built depends on network
 * connectivity at creation time, checked through the application context.
 */
package slim.women.fitness.workout;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.adkit.sdk.core.render.NativeAdBinder;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.white.progressview.CircleProgressView;

import java.util.List;

import slim.women.fitness.workout.progress.ExerciseDayList;
import slim.women.fitness.workout.util.AppUtils;

public class WorkoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed in, so changes the owner makes show up only after it notifies the adapter.
     * Positions index this list directly for both the row type and the bound data.
     */
    private final List<ExerciseDayList.ExerciseDayItem> items;

    public WorkoutAdapter(List<ExerciseDayList.ExerciseDayItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // view type 0 is an ad slot, 1 is a workout day
        if (viewType == 0) {
            // With a connection the slot uses the banner layout. Without one it falls back to the
            // unified native ad layout, filled from whatever native ad ExerciseDayList already
            // holds.
            if (AppUtils.isNetworkConnected(WorkoutApplication.getAppContext())) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.workout_fragment_ad_banner, parent, false);
                return new BannerAdHolder(view, parent);
            } else {
                final View view = LayoutInflater.from(WorkoutApplication.getAppContext())
                        .inflate(R.layout.ad_unified, parent, false);
                return new UnifiedAdHolder(view);
            }
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.workout_fragment_item, parent, false);
            return new ItemViewHolder(view);
        }

        // Only view types 0 and 1 get a holder, so every entry must carry one of these.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only day rows use the entry, and it is set before updateView because updateView reads it
        // for every field.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.item = items.get(position);
            itemViewHolder.updateView();
        } else if (holder instanceof BannerAdHolder) {
            ((BannerAdHolder) holder).updateView();
        } else if (holder instanceof UnifiedAdHolder) {
            Log.d("snow", "BannerAdmobViewHolder  UnifiedNativeAdView ~~~~~");
            ((UnifiedAdHolder) holder).updateView();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry decides its own row type, so ad slots appear wherever the list owner places
        // entries with viewType 0.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row for one workout day. Views are looked up once here and reused on every bind, so
     * updateView must reset every property it sets on any path.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ExerciseDayList.ExerciseDayItem item;

        public TextView titleView;
        public View progressBlock;
        public CircleProgressView progressView;
        public TextView progressText;
        public TextView progressSignText;
        public ImageView iconView;
        private Context context;
        public View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            rootView = itemView;
            titleView = itemView.findViewById(R.id.workout_item_title);
            progressBlock = itemView.findViewById(R.id.workout_item_progress_block);
            iconView = itemView.findViewById(R.id.workout_item_icon);
            progressView = itemView.findViewById(R.id.workout_item_progress);
            progressText = itemView.findViewById(R.id.workout_item_progress_str);
            progressSignText = itemView.findViewById(R.id.workout_item_progress_str_sign);
        }

        public void updateView() {
            // The day number is passed as text into the common_day format string, so item 3 shows
            // that string filled with "3".
            titleView.setText(context.getString(R.string.common_day, String.valueOf(item.itemId)));
            // The listener reads the holder's item field at click time, so a recycled row opens
            // the day it is currently showing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = DayActivity.createIntent(context, 0, item.itemId);
                    context.startActivity(intent);
                }
            });
            // Active days get the red background with a white title and red progress colors, and
            // all others get the white scheme. Both branches set the same six properties, so a
            // recycled row never keeps the other scheme.
            if (item.active) {
                rootView.setBackgroundResource(R.drawable.workout_fragment_item_red_selector);
                titleView.setTextColor(context.getResources().getColor(R.color.white));
                progressText.setTextColor(context.getResources().getColor(R.color.workoutRedItemProgress));
                progressSignText.setTextColor(context.getResources().getColor(R.color.workoutRedItemProgress));
                progressView.setNormalBarColor(context.getResources().getColor(R.color.workoutRedItemProgressLight));
                progressView.setReachBarColor(context.getResources().getColor(R.color.workoutRedItemProgress));
            } else {
                rootView.setBackgroundResource(R.drawable.workout_fragment_item_white_selector);
                titleView.setTextColor(context.getResources().getColor(R.color.workoutWhiteItemTitle));
                progressText.setTextColor(context.getResources().getColor(R.color.workoutWhiteItemProgress));
                progressSignText.setTextColor(context.getResources().getColor(R.color.workoutWhiteItemProgress));
                progressView.setNormalBarColor(context.getResources().getColor(R.color.workoutWhiteItemProgressLight));
                progressView.setReachBarColor(context.getResources().getColor(R.color.workoutWhiteItemProgress));
            }

            // A finished day shows the done icon even if it is also a rest day, because 100
            // percent is checked first. Rest days show an icon that contrasts with the row: white
            // on the red active row, red on the white one. Otherwise the ring and number show the
            // percentage, so 40 draws a 40 percent ring and the text 40. Each branch sets both
            // visibilities because rows are recycled.
            if (item.percentage == 100) {
                progressBlock.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.day_done_icon);
            } else if (item.restDay) {
                progressBlock.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                if (item.active) {
                    iconView.setImageResource(R.drawable.day_rest_icon_white);
                } else {
                    iconView.setImageResource(R.drawable.day_rest_icon_red);
                }
            } else {
                progressBlock.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                progressView.setProgress(item.percentage);
                progressText.setText(String.valueOf(item.percentage));
            }
        }

    }

    /**
     * Holds the banner ad layout and binds the shared ExerciseDayList.bannerAd into it at most
     * once per holder.
     */
    public class BannerAdHolder extends RecyclerView.ViewHolder {

        public final View adView;
        private ViewGroup parent;
        private boolean updated;

        public BannerAdHolder(final View itemView, ViewGroup parent) {
            super(itemView);
            adView = itemView;
            this.parent = parent;
            iconView = itemView.findViewById(R.id.ad_icon);
            titleView = itemView.findViewById(R.id.ad_title);
            descView = itemView.findViewById(R.id.ad_desc);
        }

        private View iconView;
        private View titleView;
        private View descView;

        public void updateView() {
            Log.d("snow", "UnifiedNativeAdView start updateView~~~~~");
            // The flag turns later binds of the same holder into no-ops, so a recycled banner
            // keeps the ad bound the first time, even if bannerAd has changed since.
            if (updated) {
                return;
            }
            updated = true;
            // 0x00FFFFFF has zero alpha, so the placeholder backgrounds become transparent. The
            // minimum widths are dropped so each view sizes to the ad content rather than to the
            // placeholder.
            iconView.setBackgroundColor(0x00FFFFFF);
            titleView.setBackgroundColor(0x00FFFFFF);
            descView.setBackgroundColor(0x00FFFFFF);
            iconView.setMinimumWidth(0);
            titleView.setMinimumWidth(0);
            descView.setMinimumWidth(0);

            new NativeAdBinder().bind(ExerciseDayList.bannerAd, adView);
        }
    }

    /**
     * Holds a UnifiedNativeAdView and fills it from the shared ExerciseDayList.nativeAd.
     */
    public class UnifiedAdHolder extends RecyclerView.ViewHolder {

        public final View adView;

        public UnifiedAdHolder(final View itemView) {
            super(itemView);
            adView = itemView;
        }

        private boolean updated;

        public void updateView() {
            Log.d("snow", "UnifiedNativeAdView start updateView~~~~~");
            // Skips only when this holder was already bound and no native ad is present. While an
            // ad exists every bind repopulates, so a newer ad stored in the static field replaces
            // the old one on the next bind.
            if (updated && (ExerciseDayList.nativeAd == null)) {
                return;
            }
            updated = true;
            Log.d("snow", "UnifiedNativeAdView start 2222~~~~~");

            // Exceptions while populating are printed and swallowed, so the bind returns normally
            // and the slot stays as last drawn.
            try {
                populateAdView(ExerciseDayList.nativeAd, (UnifiedNativeAdView) adView);
                Log.d("snow", "UnifiedNativeAdView start 4444~~~~~");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The asset views are registered with the UnifiedNativeAdView before setNativeAd is
         * called, because the Google Mobile Ads SDK relies on these registrations for the ad's
         * clicks and impressions.
         */
        private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
            Log.d("snow", "UnifiedNativeAdView update 111~~~~~");

            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            adView.getHeadlineView().setBackgroundColor(0x00FFFFFF);

            // A missing body, call-to-action, icon or rating is hidden with INVISIBLE, which keeps
            // its space so the layout does not shift between ads.
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                adView.getBodyView().setBackgroundColor(0x00FFFFFF);
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.GONE);
                ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
            }

            if (unifiedNativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.GONE);
                ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
            }

            if (unifiedNativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(unifiedNativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.GONE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(unifiedNativeAd);

            // Get the video controller for the ad.
            VideoController videoController = unifiedNativeAd.getVideoController();

            if (videoController.hasVideoContent()) {
                // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
                // VideoController will call methods on this object when events occur in the video
                // lifecycle.
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        }
    }

}
