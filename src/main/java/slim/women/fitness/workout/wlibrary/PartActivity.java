/*
 * Shows one workout plan, looked up by the "day" extra. When the plan has an actions array, it is
 * listed; when that array is null, a rest-day page appears instead. Tapping an action row opens an
 * info panel with animated poses, a description, a muscle image, a video button and a toggle
 * between the default and local descriptions. Back or the title arrow closes that panel before the
 * screen closes. The activity registers with EventBus in onCreate and unregisters in onDestroy. In
 * between it receives ad-loaded events that fill the info-panel and bottom ad slots, and an
 * exercise-finished event that closes it.
 */
package slim.women.fitness.workout.wlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.core.loader.facebook.FbBannerLoader;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.ExerciseFinishedEvent;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.video.VideoHelper;
import slim.women.fitness.workout.video.VideoPlayer;

public class PartActivity extends BaseActivity {

    private ActionAdapter actionAdapter;
    private WorkoutPlan plan;
    private RecyclerView actionList;

    /**
     * Set once a banner is bound into the info panel, so reopening the panel does not request
     * another. It is cleared again in onDestroy.
     */
    private boolean adLoaded;
    private FbBannerLoader fbBannerLoader;
    private AdmobBannerLoader admobBannerLoader;

    private LayoutInflater inflater;
    private boolean fromEntry;
    private int day;
    private String title;

    private View actionInfoView;
    private ActionView actionView;
    private TextView actionTitle;
    private TextView actionDesc;
    private ImageView muscleImage;
    private View videoButton;
    private View translateButton;
    private RelativeLayout adContentView;
    private ViewGroup infoAdContainer;
    private ViewGroup bottomAdContainer;
    private View titleArrow;
    private boolean translated;

    public static Intent newIntent(Context ctx, int entry, int planId, String title) {
        Intent intent = new Intent(ctx, PartActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("day", planId);
        intent.putExtra("title", title);
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so that ad and exercise-finished events posted during setup
        // reach this instance.
        EventBus.getDefault().register(this);

        // The order matters: the day must be read before loadActions looks up the plan, and the
        // plan must exist before hasActions picks a layout.
        readIntentExtras();
        loadActions();
        inflater = LayoutInflater.from(this);
        fbBannerLoader = new FbBannerLoader(false);
        admobBannerLoader = new AdmobBannerLoader(AdType.ADMOB_SMART_BANNER, false);
        // The layout is chosen before any findViewById call, because each branch below expects the
        // views of its own layout.
        if (hasActions()) {
            setContentView(R.layout.activity_library);
        } else {
            setContentView(R.layout.activity_day_rest);
        }
        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);
        // Both layouts hold the bottom ad slot, hidden until a banner is bound into it.
        bottomAdContainer = (ViewGroup) findViewById(R.id.start_btn_ad);

        if (hasActions()) {
            setupActionList();
            checkDisabledDay();
            bindActionInfo();
            setupInfoAd();
        } else {
            setupRestButton();
            checkDisabledDay();
            startRestTimer();
        }

        setupTitleBar();
    }

    /**
     * Only a null actions array counts as a rest day. An empty array still shows the list page,
     * with just the footer row.
     */
    private boolean hasActions() {
        return plan.getActions() != null;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Falls back to plan 1 when the launch intent carries no "day".
        day = intent.getIntExtra("day", 1);
        title = intent.getStringExtra("title");
        // Set true on every launch, and the entry extra goes unread: a library part has no locked
        // day. The rest button and the disabled-day check branch on this flag.
        fromEntry = true;
    }

    private void loadActions() {
        plan = WorkoutPlans.getPlan(day);
    }

    private void setupActionList() {
        actionList = (RecyclerView) findViewById(R.id.library_list);
        actionAdapter = new ActionAdapter();
        actionList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        actionList.setAdapter(actionAdapter);
    }

    /**
     * Shows the dialog once across launches, and only when the screen was not opened from an
     * entry. The "shown" flag is set only when its button is tapped.
     */
    private void checkDisabledDay() {
        if (!fromEntry) {
            if (!isDisableDialogShown()) {
                showDisableDayDialog();
            }
        }
    }

    private void bindActionInfo() {
        actionInfoView = findViewById(R.id.library_action_info);
        actionView = (ActionView) findViewById(R.id.info_action_view);
        actionTitle = (TextView) findViewById(R.id.info_action_title);
        actionDesc = (TextView) findViewById(R.id.info_action_desc);
        translateButton = findViewById(R.id.info_action_translate_btn);
        muscleImage = (ImageView) findViewById(R.id.info_action_muscle);
        videoButton = findViewById(R.id.info_action_video_btn);
        adContentView = (RelativeLayout) findViewById(R.id.ad_content_view);

        // The panel stays hidden until showActionInfo is called from a row tap.
        actionInfoView.setVisibility(View.INVISIBLE);
    }

    private void showActionInfo(final WorkoutAction action) {
        actionInfoView.setVisibility(View.VISIBLE);
        // The pose animation starts here and stops only in hideActionInfo, so every path that
        // closes the panel goes through that method.
        actionView.setActionPoseResIds(action.getImageRes());
        actionView.start();
        actionTitle.setText(action.getTitleRes());
        actionDesc.setText(action.getDescRes());
        // A newly opened action always starts on its default description, so the toggle state
        // resets here.
        translated = false;
        muscleImage.setImageResource(action.getMuscleRes());
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoHelper.isAvailable()) {
                    VideoPlayer.getInstance().play(action.getVideoId(), false);
                } else {
                    VideoHelper.promptUnavailable(PartActivity.this);
                }
            }
        });

        updateTranslateButton(action);

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap ever, across launches, shows the translate dialog and switches to
                // the local text. Every later tap flips between the two texts. For example, after
                // that first tap translated is true, and a second tap restores the default
                // description.
                if (isFirstTranslate()) {
                    showTranslateDialog();
                    actionDesc.setText(action.getDescLocalRes());
                    translated = !translated;
                } else {
                    if (!translated) {
                        actionDesc.setText(action.getDescLocalRes());
                        translated = !translated;
                    } else {
                        actionDesc.setText(action.getDescRes());
                        translated = !translated;
                    }
                }
            }
        });

        // Runs each time the panel opens, but loadAd does nothing once adLoaded is true.
        if (!PaidUserCheck.isPaid()) {
            loadAd();
        }

    }

    /**
     * Shows the button only when the local description differs from the default text.
     */
    private void updateTranslateButton(WorkoutAction action) {
        String localDesc, desc;
        localDesc = getString(action.getDescLocalRes());
        desc = getString(action.getDescRes());
        // The comparison uses the resolved strings, so if both resource ids give the same text in
        // the current locale, the button is hidden.
        if (!desc.equals(localDesc)) {
            translateButton.setVisibility(View.VISIBLE);
        } else {
            translateButton.setVisibility(View.GONE);
        }
    }

    private void showTranslateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_google_translate, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.disable_tip_dialog_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Returns true only the first time across launches and records that at once. commit writes
     * synchronously, so a quick second tap already reads false.
     */
    private boolean isFirstTranslate() {
        SharedPreferences preferences = getSharedPreferences("firstTranslate", MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("isFirstTranslate", true);
        SharedPreferences.Editor editor = preferences.edit();

        if (isFirst) {
            editor.putBoolean("isFirstTranslate", false);
            editor.commit();
            return true;
        }
        return false;
    }

    private void hideActionInfo() {
        // Stops any playing video before hiding the panel, so playback does not continue after the
        // panel closes.
        VideoPlayer.getInstance().stop();
        actionInfoView.setVisibility(View.INVISIBLE);
        actionView.stop();
    }

    private void setupTitleBar() {
        titleArrow = findViewById(R.id.title_bar_arrow);
        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        titleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers the rest-day layout, where bindActionInfo never runs and
                // actionInfoView stays null.
                if (actionInfoView != null && actionInfoView.getVisibility() == View.VISIBLE) {
                    hideActionInfo();
                } else {
                    onBackPressed();
                }
            }
        });
        titleText.setText(title);
    }

    private void setupRestButton() {
        View button = findViewById(R.id.rest_continue_btn);
        // The activated state marks the button as usable when the screen came from an entry.
        button.setActivated(fromEntry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromEntry) {
                    ProgressStore progress = ProgressStore.getInstance();
                    // Days are 1-based and the stored index is 0-based. For example, with day 3
                    // the progress advances only while the current index is 2, so finishing an
                    // earlier rest day again does not skip ahead.
                    if (progress.getCurrentDayIndex() == day - 1) {
                        progress.advanceDay();
                    }
                    PartActivity.this.finish();
                } else {
                    showDisableDayDialog();
                }

            }
        });
    }

    private void startRestTimer() {
        // Records the rest start only on the rest-day page opened from an entry.
        if (fromEntry && !hasActions()) {
            ProgressStore.getInstance().markRestStart();
        }
    }

    private void setupInfoAd() {
        infoAdContainer = (ViewGroup) actionInfoView.findViewById(R.id.ad_content_view);
        infoAdContainer.setVisibility(View.GONE);
    }


    private void loadAd() {
        // When the network is connected, the Facebook native banner loader is used; otherwise the
        // AdMob smart banner loader is used. Both pass 2, which onAdLoaded routes to the info
        // panel.
        if (!adLoaded) {
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                fbBannerLoader.load(2);
            } else {
                admobBannerLoader.load(2);
            }
        }
    }


    /**
     * Runs on the main thread because it touches views. Placement 4 goes to showBottomBannerAd,
     * placement 2 to the info panel's views by ad type, and other placements are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int placementId = event.getPlacementId();
        AdResult adResult = event.getResult();
        AdType adType = adResult.getType();
        if (placementId == 4) {
            if (adType == AdType.FB_NATIVE_BANNER) {
                showBottomBannerAd(adResult.getNativeBannerAd());
            }
        } else if (placementId == 2) {
            if (adType == AdType.FB_NATIVE_BANNER) {
                showNativeBannerAd(adResult.getNativeBannerAd());
            } else if (adType == AdType.ADMOB_SMART_BANNER) {
                showAdView(adResult.getAdView());
            }
        }
    }

    private void showNativeBannerAd(NativeBannerAd nativeAd) {
        // A null ad leaves adLoaded false, so the next panel opening tries again.
        if (nativeAd != null) {
            infoAdContainer.setVisibility(View.VISIBLE);
            NativeAdBinder binder = new NativeAdBinder();
            binder.bind(nativeAd, infoAdContainer);
            adLoaded = true;
        }
    }

    private void showAdView(View adView) {
        if (adView != null) {
            infoAdContainer.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the ad view is detached from any earlier
            // container before it is added here; otherwise addView would throw.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) parent.removeView(adView);
            adContentView.removeAllViews();
            adContentView.addView(adView);
            adLoaded = true;
        }
    }

    private void showBottomBannerAd(NativeBannerAd nativeAd) {
        // The container becomes visible before binding. Unlike the info-panel path, a null ad is
        // not filtered here.
        bottomAdContainer.setVisibility(View.VISIBLE);
        NativeAdBinder binder = new NativeAdBinder();
        binder.bind(nativeAd, bottomAdContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseDayActivityEvent(ExerciseFinishedEvent event) {
        // Closes this plan screen whenever an ExerciseFinishedEvent is posted.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flag, which belongs to this instance, when it is torn down.
        adLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback stops whenever the screen leaves the foreground.
        VideoPlayer.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // On the rest-day layout actionInfoView is null, and hasActions is checked first so it is
        // never dereferenced there.
        if (hasActions() && actionInfoView.getVisibility() == View.VISIBLE) {
            hideActionInfo();
        } else {
            super.onBackPressed();
        }
    }

    private void showDisableDayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_disable_day, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.disable_tip_dialog_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The flag is written only from this button. Closing the dialog in any
                        // other way leaves it unset, so the dialog can appear again.
                        markDisableDialogShown();
                    }
                });
        dialog.show();
    }

    private void markDisableDialogShown() {
        // apply writes asynchronously; the in-memory value is updated at once, so
        // isDisableDialogShown sees it right away.
        GlobalPrefs.getPrefs().edit().putBoolean("disabled_day_dialog_shown", true).apply();
    }

    public boolean isDisableDialogShown() {
        return GlobalPrefs.getPrefs().getBoolean("disabled_day_dialog_shown", false);
    }


    /**
     * Holds the footer row, which has no data to bind.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView countText;
        private ActionView poseView;

        ItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            countText = (TextView) itemView.findViewById(R.id.item_action_count);
            poseView = (ActionView) itemView.findViewById(R.id.item_action_view);
        }

        void bind(final int position) {
            final WorkoutAction action = getAction(position);
            titleText.setText(action.getTitleRes());
            // The repetition text comes from the plan by row position, so row positions must match
            // indexes in the actions array.
            String repCount = WorkoutPlan.formatRepCount(plan, position);
            countText.setText(repCount);
            poseView.setActionPoseResIds(action.getImageRes());
            // Recycled holders would otherwise keep showing the pose frame reached in a previous
            // row.
            poseView.setCurrentIndex(0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionInfo(action);
                }
            });
        }

        private WorkoutAction getAction(int position) {
            return plan.getActions()[position];
        }
    }

    private class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int itemCount;

        public ActionAdapter() {
            // The count is read once when the adapter is built, so the footer position stays fixed
            // at itemCount for the life of the adapter.
            itemCount = plan.getActions().length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.activity_library_item, parent, false);
                return new ItemHolder(view);
            } else {
                View view = inflater.inflate(R.layout.activity_day_footer, parent, false);
                return new FooterHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer rows are skipped because FooterHolder has nothing to bind and cannot be cast
            // to ItemHolder.
            if (!isFooter(position)) ((ItemHolder) holder).bind(position);
        }

        // one extra row for the footer
        @Override
        public int getItemCount() {
            return itemCount + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks the footer row and 0 marks action rows, which is how
            // onCreateViewHolder picks a layout.
            if (isFooter(position)) return 1;
            return 0;
        }

        private boolean isFooter(int position) {
            return position == itemCount;
        }

    }
}
