/*
 * Shows one day of the workout plan, chosen by the "day" extra. A day whose plan has actions gets
 * a list of them, a start button, an action detail panel and banner ads. A day whose action array
 * is null gets the rest layout, with a continue button that can advance stored progress. A day is
 * unlocked when it is at most one past ProgressStore's current day index; locked days keep their
 * buttons from starting anything and show an explanatory dialog. Banner results and the
 * exercise-finished signal arrive through EventBus, so the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.core.loader.facebook.FbBannerLoader;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.excercise.ExerciseActivity;
import slim.women.fitness.workout.excercise.ExerciseFinishedEvent;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.premium.BillingManager;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.video.VideoHelper;
import slim.women.fitness.workout.video.VideoPlayer;

public class DayActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    /**
     * Day number from the intent; it defaults to 1 when the extra is absent.
     */
    private int day;
    private WorkoutPlan workout;
    /**
     * True when day <= current day index + 1. For example, index 3 unlocks every day up to 4 and
     * locks day 5 onward. The start and continue buttons check it on every tap.
     */
    private boolean unlocked;

    private View startButton;

    private View actionInfoLayout;
    private ActionView actionView;
    private TextView actionTitle;
    private TextView actionDesc;
    private View videoButton, translateButton;
    private ImageView muscleImage;
    private DayAdapter adapter;
    /**
     * adContainer and adContentView both come from R.id.ad_content_view. Facebook banners bind
     * into adContainer, while AdMob views are added to adContentView.
     */
    private ViewGroup adContainer;
    private RelativeLayout adContentView;
    private FbBannerLoader fbBannerLoader;
    private AdmobBannerLoader admobBannerLoader;
    /**
     * Once set, loadBanner stops requesting further banners for this activity; onDestroy clears
     * it.
     */
    private boolean adShown;//是否展示了推荐广告
    /**
     * Whether the detail description currently shows the local text; showAction resets it to false
     * for each newly opened action.
     */
    private boolean showingTranslation;
    private ViewGroup startAdContainer;
    /**
     * Holds this activity for the remove-ads click listener; it is assigned at the end of
     * onCreate, before any click can run.
     */
    private Activity activity;
    private View titleArrow;
    private RelativeLayout removeAdsView;

    /**
     * Only "day" is read by this activity; "entry" is stored but not read here. Starting an
     * activity from a non-Activity context such as the application requires
     * FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
     */
    public static Intent createIntent(Context context, int entry, int day) {
        Intent intent = new Intent(context, DayActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("day", day);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so events posted during setup are received; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The day must be read before loadWorkoutDay, because the plan lookup uses it.
        readDayFromIntent();
        loadWorkoutDay();
        inflater = LayoutInflater.from(this);
        fbBannerLoader = new FbBannerLoader(false);
        admobBannerLoader = new AdmobBannerLoader(AdType.ADMOB_SMART_BANNER, false);
        // The chosen layout decides which view ids exist, so each setup step below is split by the
        // same hasWorkout test; workout-only setup would find no views on the rest layout.
        if (hasWorkout()) {
            setContentView(R.layout.activity_day);
            setupRemoveAdsButton();
        } else {
            setContentView(R.layout.activity_day_rest);
        }
        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);
        if (hasWorkout()) {
            setupRecyclerView();
            setupStartButton();
            showLockedDialogIfNeeded();
            bindActionInfoViews();
            setupAdContainer();
        } else {
            setupRestContinueButton();
            showLockedDialogIfNeeded();
            // Records a rest-day start; markRestDayProgress does this only for an unlocked day.
            markRestDayProgress();
        }
        // start_btn_ad and the title bar are looked up whichever layout was chosen, so both
        // layouts must contain them.
        setupStartAdContainer();
        setupTitleBar();
        activity = this;
        if (AppUtils.hasBeenInstalledLongerThan(1)) {
            PaidUserCheck.isPaid();
        }
    }


    /**
     * A null action array marks a rest day. workout must already be loaded, so this is valid only
     * after loadWorkoutDay.
     */
    private boolean hasWorkout() {
        return workout.getActions() != null;
    }

    private void readDayFromIntent() {
        day = getIntent().getIntExtra("day", 1);
        int currentDay = ProgressStore.getInstance().getCurrentDayIndex();
        unlocked = day <= currentDay + 1;
    }

    private void loadWorkoutDay() {
        workout = WorkoutPlans.getPlan(day);
    }

    private void setupRemoveAdsButton() {
        removeAdsView = (RelativeLayout) findViewById(R.id.day_remove_ads);
        // The button is shown, and billing set up, only when hasBeenInstalledLongerThan(1) holds
        // and the user has neither a subscription nor the remove-ads purchase. The click listener
        // is attached either way, but a GONE view receives no taps.
        if (AppUtils.hasBeenInstalledLongerThan(1) && !PaidUserCheck.isSubUser() && !PaidUserCheck.isRemoveAds()) {
            removeAdsView.setVisibility(View.VISIBLE);
            BillingManager.getInstance().setupBilling(this);
        } else {
            removeAdsView.setVisibility(View.GONE);
        }
        removeAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow for the remove-ads product; its result comes back
                // through onActivityResult, where BillingManager looks first.
                BillingManager.getInstance().purchase(activity, "slim.women.fitness.workout.iab.removeads");
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.day_recycler_view);
        adapter = new DayAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    private void setupStartButton() {
        startButton = findViewById(R.id.day_start_btn);
        View lockView = findViewById(R.id.day_start_btn_lock);
        // The activated state gives the unlocked look, and the lock icon shows only for locked
        // days. Taps on a locked day still arrive and open the explanation dialog instead of
        // starting exercises.
        startButton.setActivated(unlocked);
        lockView.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlocked) {
                    // Opens the exercise screen for this day at action index 0.
                    Intent intent = ExerciseActivity.createIntent(getApplicationContext(), day, 0);
                    startActivity(intent);
                } else {
                    showDisabledDayDialog();
                }
            }
        });
    }

    private void showLockedDialogIfNeeded() {
        // On open, a locked day shows the explanation only until the user has once tapped the
        // dialog's button; an unlocked day never shows it here.
        if (unlocked) {
            //跳过
        } else if (!isDisabledDayDialogShown()) {
            showDisabledDayDialog();
        } else {
            //跳过显示
        }
    }

    private void bindActionInfoViews() {
        actionInfoLayout = findViewById(R.id.day_action_info);
        actionView = (ActionView) findViewById(R.id.info_action_view);
        actionTitle = (TextView) findViewById(R.id.info_action_title);
        actionDesc = (TextView) findViewById(R.id.info_action_desc);
        translateButton = findViewById(R.id.info_action_translate_btn);
        muscleImage = (ImageView) findViewById(R.id.info_action_muscle);
        videoButton = findViewById(R.id.info_action_video_btn);
        adContentView = (RelativeLayout) findViewById(R.id.ad_content_view);
        // The panel stays hidden until a list row calls showAction. Back and the title arrow test
        // its visibility to choose between closing it and leaving the screen.
        actionInfoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills and shows the detail panel for one action, starts its pose animation, and rebinds the
     * video and translate buttons to this action. Each call replaces the earlier listeners. For
     * non-paid users it also calls loadBanner, which does nothing once a banner is shown.
     */
    private void showAction(final WorkoutAction action) {
        actionInfoLayout.setVisibility(View.VISIBLE);
        actionView.setActionPoseResIds(action.getImageRes());
        actionView.start();
        actionTitle.setText(action.getTitleRes());
        actionDesc.setText(action.getDescRes());
        showingTranslation = false;
        muscleImage.setImageResource(action.getMuscleRes());
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When video is unavailable, VideoHelper prompts the user instead of playing.
                if (VideoHelper.isAvailable()) {
                    VideoPlayer.getInstance().play(action.getVideoId(), false);
                } else {
                    VideoHelper.promptUnavailable(DayActivity.this);
                }

            }
        });

        updateTranslateVisibility(action);
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap recorded in these preferences shows the translation hint dialog
                // and switches to the local text. Every later tap toggles between the local and
                // default descriptions according to showingTranslation.
                if (consumeFirstTranslate()) {
                    showTranslateDialog();
                    actionDesc.setText(action.getDescLocalRes());
                    showingTranslation = !showingTranslation;
                } else {
                    if (!showingTranslation) {
                        actionDesc.setText(action.getDescLocalRes());
                        showingTranslation = !showingTranslation;
                    } else {
                        actionDesc.setText(action.getDescRes());
                        showingTranslation = !showingTranslation;
                    }
                }
            }
        });
        if (!PaidUserCheck.isPaid()) {
            loadBanner();
        } else {
            //do nothing
        }
    }

    /**
     * The translate button shows only when the local description differs from the default.
     */
    private void updateTranslateVisibility(WorkoutAction action) {
        // Compares the resolved strings, so when both resources give the same text for the current
        // locale the button is hidden.
        String desc = getString(action.getDescRes());
        String localDesc = getString(action.getDescLocalRes());
        if (!desc.equals(localDesc)) {
            translateButton.setVisibility(View.VISIBLE);
        } else {
            translateButton.setVisibility(View.GONE);
        }
    }

    /**
     * 第一次点击翻译按钮时显示提示
     */
    private void showTranslateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_google_translate, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.disable_tip_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true exactly once. The first call reads the default true, writes false with commit
     * so the flag is stored before the dialog shows, and returns true; each later call returns
     * false.
     */
    private boolean consumeFirstTranslate() {
        SharedPreferences prefs = getSharedPreferences("firstTranslate", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("isFirstTranslate", true);
        SharedPreferences.Editor editor = prefs.edit();
        if (first) {
            editor.putBoolean("isFirstTranslate", false);
            editor.commit();
            return true;
        }
        return false;
    }

    private void hideActionInfo() {
        // Stops any playing video and the pose animation along with hiding the panel, so nothing
        // keeps running behind the list.
        VideoPlayer.getInstance().stop();
        actionInfoLayout.setVisibility(View.INVISIBLE);
        actionView.stop();
    }

    private void setupTitleBar() {
        titleArrow = findViewById(R.id.title_bar_arrow);
        TextView title = (TextView) findViewById(R.id.title_bar_text);
        titleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionInfoLayout is null on rest days, hence the null check. While the panel is
                // open, the arrow closes it instead of leaving the screen.
                if (actionInfoLayout != null && actionInfoLayout.getVisibility() == View.VISIBLE) {
                    hideActionInfo();
                } else {
                    onBackPressed();
                }
            }
        });
        title.setText(getString(R.string.common_day, String.valueOf(day)));
    }

    private void setupRestContinueButton() {
        View continueButton = findViewById(R.id.rest_continue_btn);
        continueButton.setActivated(unlocked);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlocked) {
                    ProgressStore store = ProgressStore.getInstance();
                    // Progress advances only when this rest day is the next one, for example
                    // current index 4 and day 5. Revisiting an earlier rest day just finishes
                    // without changing progress.
                    if (store.getCurrentDayIndex() == day - 1) {
                        store.advanceDay();
                    }
                    finish();
                } else {
                    showDisabledDayDialog();
                }
            }
        });
    }

    /**
     * Called only on the rest-day path; a locked rest day records no rest start.
     */
    private void markRestDayProgress() {
        if (unlocked && !hasWorkout()) {
            ProgressStore.getInstance().markRestStart();
        }
    }

    private void setupAdContainer() {
        adContainer = (ViewGroup) actionInfoLayout.findViewById(R.id.ad_content_view);
        // Stays hidden until a placement 2 banner is bound into it.
        adContainer.setVisibility(View.GONE);
    }

    private void loadBanner() {
        if (!adShown) { //没有展示推荐广告才去load
            // When connected, the Facebook loader is used; otherwise the AdMob loader is asked.
            // Both request placement 2, which onAdLoaded routes into the detail panel.
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                fbBannerLoader.load(2);

            } else {
                admobBannerLoader.load(2);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread because it touches views. Placement 4 fills the
     * area by the start button, with Facebook native banners only. Placement 2 fills the detail
     * panel with either a Facebook native banner or an AdMob smart banner. Other placements and ad
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int scene = event.getPlacementId();
        AdResult result = event.getResult();
        AdType adType = result.getType();
        if (scene == 4) {
            if (adType == AdType.FB_NATIVE_BANNER) {
                showFacebookStartBanner(result.getNativeBannerAd());
            }
        } else if (scene == 2) {
            if (adType == AdType.FB_NATIVE_BANNER) {
                showFacebookBanner(result.getNativeBannerAd());
            } else if (adType == AdType.ADMOB_SMART_BANNER) {
                showAdView(result.getAdView());
            } else {
                //do nothing
            }
        }
    }

    private void showFacebookBanner(NativeBannerAd nativeBannerAd) {
        if (nativeBannerAd != null) {
            adContainer.setVisibility(View.VISIBLE);
            new NativeAdBinder().bind(nativeBannerAd, adContainer);
            adShown = true;
        }
    }

    private void showAdView(View adView) {
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            //adView可能已有父布局，必须先从父布局中移除
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            // Clears any earlier banner so only one ad view sits in the container.
            adContentView.removeAllViews();
            adContentView.addView(adView);
            adShown = true;
        }
    }

    private void setupStartAdContainer() {
        startAdContainer = (ViewGroup) findViewById(R.id.start_btn_ad);
        startAdContainer.setVisibility(View.GONE);
    }

    /**
     * Unlike the panel banner, this does not set adShown, so it does not stop loadBanner from
     * requesting the panel banner.
     */
    private void showFacebookStartBanner(NativeBannerAd nativeBannerAd) {
        startAdContainer.setVisibility(View.VISIBLE);
        new NativeAdBinder().bind(nativeBannerAd, startAdContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseDayActivityEvent(ExerciseFinishedEvent holder) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases billing and unregisters from EventBus so the bus no longer holds this activity.
        BillingManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        adShown = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops video whenever the screen leaves the foreground.
        VideoPlayer.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // hasWorkout is tested first because the detail panel does not exist on rest days; with
        // the panel open, back only closes it.
        if (hasWorkout() && actionInfoLayout.getVisibility() == View.VISIBLE) {
            hideActionInfo();
        } else {
            super.onBackPressed();
        }
    }

    private void showDisabledDayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_disable_day, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.disable_tip_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is set only from this button, so dismissing the dialog another way lets
                // it appear again the next time a locked day opens.
                markDisabledDayDialogShown();
            }
        });
        dialog.show();
    }

    private void markDisabledDayDialogShown() {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        // Kept in the global preferences, so one acknowledgement covers every locked day.
        prefs.edit().putBoolean("disabled_day_dialog_shown", true).apply();
    }

    public boolean isDisabledDayDialogShown() {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        return prefs.getBoolean("disabled_day_dialog_shown", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingManager billingManager = BillingManager.getInstance();
        // BillingManager gets the first chance at the result; only results it does not handle
        // reach the superclass and are logged.
        if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            Logger.debug("snow", " onActivityResult requestCode =   resultCode= " + resultCode + "  data =" + data);
        } else {
            // handled by the billingManager
        }
    }


    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int actionCount;

        public DayAdapter() {
            // The adapter is created only for workout days, where the action array is non-null;
            // its length is read once here.
            actionCount = workout.getActions().length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is an action row and any other type the footer, matching
            // getItemViewType.
            if (viewType == 0) {
                View itemView = inflater.inflate(R.layout.activity_day_item, parent, false);
                holder = new DayItemViewHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.activity_day_footer, parent, false);
                holder = new DayFooterViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind.
            if (!isFooterPosition(position)) {
                ((DayItemViewHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer; for example, 10 actions give 11 items, with position
            // 10 as the footer.
            return actionCount + 1;
        }

        @Override
        public int getItemViewType(int position) {
            //最后一项显示的不是action，显示的是footer
            return isFooterPosition(position) ? 1 : 0;
        }

        private boolean isFooterPosition(int position) {
            return position == actionCount;
        }
    }

    private class DayItemViewHolder extends RecyclerView.ViewHolder {

        private ActionView actionView;
        private TextView title;
        private TextView actionCount;


        DayItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            actionCount = (TextView) itemView.findViewById(R.id.item_action_count);
            actionView = (ActionView) itemView.findViewById(R.id.item_action_view);
        }

        void bind(int position) {
            final WorkoutAction action = getAction(position);
            title.setText(action.getTitleRes());
            // The count text comes from WorkoutPlan.formatRepCount for this position in the day's
            // plan.
            actionCount.setText(WorkoutPlan.formatRepCount(workout, position));
            actionView.setActionPoseResIds(action.getImageRes());
            // Rows show a still first pose; unlike the detail panel, start is never called here.
            actionView.setCurrentIndex(0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the detail panel for that action.
                    showAction(action);
                }
            });
        }

        private WorkoutAction getAction(int position) {
            return workout.getActions()[position];
        }
    }

    private class DayFooterViewHolder extends RecyclerView.ViewHolder {
        public DayFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Opens an external profile page in whichever app handles the view intent. Any exception, such
     * as no handler being installed, is printed and ignored. Its public signature taking a View
     * fits a layout onClick attribute.
     */
    public void instagramOnclick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
