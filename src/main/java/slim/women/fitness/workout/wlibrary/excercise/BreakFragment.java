/*
 * Runs the countdown between exercises: a 10-second get-ready countdown when the "prepare_page"
 * argument is true, otherwise a 30-second rest, while showing the upcoming action's position, name
 * and animated pose. onActivityCreated loads the plan and action index, sets the duration from the
 * arguments, then wires the views and starts a BreakTimer. Each tick stores the remaining time so
 * pausing can cancel the timer and resuming can build a new one from that point. When the
 * countdown ends or the user skips, the activity is asked to show the exercise page. For unpaid
 * users it requests ads and receives them through EventBus, registered in onCreate and
 * unregistered in onDestroy.
 */
package slim.women.fitness.workout.wlibrary.excercise;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeAd;
import com.white.progressview.CircleProgressView;
import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.ExerciseDialogs;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.util.AppUtils;

public class BreakFragment extends Fragment implements BackKeyListener {
    private TextView titleView;
    private View backArrow;
    private View pauseButton;
    private TextView skipView;
    private CircleProgressView progressView;
    private TextView timeLeftView;
    private TextView nextActionTitleView;
    private ActionView nextActionView;
    /**
     * Null means the countdown is not running; pause() clears it and startTimer() builds one only
     * when it is null, so repeated start calls never run two timers at once.
     */
    private BreakTimer timer;
    /**
     * Set by showReadyState or showRestState; updateProgress divides by it, so it must be set
     * before the first tick.
     */
    private long totalDurationMs;
    /**
     * Carries the countdown across pauses, because a CountDownTimer cannot be resumed once
     * cancelled.
     */
    private long remainingMs;
    private boolean preparePage;

    private WorkoutPlan actionSet;
    private int actionIndex;

    /**
     * Kept so onResume and onBackKey can tell whether the quit prompt is still open.
     */
    private Dialog quitDialog;

    private ViewGroup adContainer;

    /**
     * Filled by onAdLoaded; showInterstitial uses whichever of these two is set, preferring this
     * one.
     */
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    public static BreakFragment newInstance() {
        return new BreakFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarColor(getActivity(), R.color.color_bg_blue_dark);

        // for EventBus@Subscribe
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_break, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.break_title);
        backArrow = view.findViewById(R.id.break_back_arrow);
        pauseButton = view.findViewById(R.id.break_pause_btn);
        // Activated means the countdown is running; togglePause reads and flips this state.
        pauseButton.setActivated(true);
        skipView = view.findViewById(R.id.break_skip);
        nextActionTitleView = view.findViewById(R.id.break_next_action_title);
        nextActionView = view.findViewById(R.id.break_next_action_view);
        progressView = view.findViewById(R.id.break_circle);
        timeLeftView = view.findViewById(R.id.break_left_time);

        adContainer = view.findViewById(R.id.ad_content_view);
        // Hidden until a native ad arrives in onAdLoaded.
        adContainer.setVisibility(View.GONE);
    }

    private void initActionData() {
        int dayId = MyWorkoutExerciseActivity.getDayId();
        Logger.debug("dev", "dayId is " + dayId);
        actionSet = MyWorkoutExerciseActivity.loadActions(dayId);
        Logger.debug("dev", "actions size is " + actionSet.getActions().length);
        // The saved position is stored under the day id plus 100, so day 3 reads key 103;
        // setupViews and updateTimerState index the actions with this value, so it must lie inside
        // the plan.
        actionIndex = ProgressStore.getInstance().getPlanActionIndex(dayId + 100);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // With no arguments preparePage stays false and the rest countdown is used.
        preparePage = args.getBoolean("prepare_page");
    }

    private void showInterstitial() {
        // If both interstitials loaded, only the first one is shown.
        if (fbInterstitial != null) {
            fbInterstitial.show();
        } else if (admobInterstitial != null) {
            admobInterstitial.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: setupViews indexes the plan loaded here, and it copies
        // totalDurationMs into remainingMs, so the ready or rest state must be chosen first.
        initActionData();

        readArguments();

        if (isPreparePage()) {
            showReadyState();
        } else {
            showRestState();
        }

        setupViews();

        // Paid users never request ads, so the interstitial fields stay null and showInterstitial
        // does nothing.
        if (!PaidUserCheck.isPaid()) {
            loadAd();
        }
    }

    private boolean isPreparePage() {
        return preparePage;
    }

    private void showReadyState() {
        titleView.setText(R.string.ready_to_go);

        totalDurationMs = 10 * 1000;
    }

    private void showRestState() {
        titleView.setText(R.string.take_a_rest);

        totalDurationMs = 30 * 1000;
    }

    private void setupViews() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog(getActivity());
            }
        });

        String skipText = getResources().getString(R.string.common_skip);
        skipView.setText(skipText.toUpperCase());
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipStep();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });

        // One-based position for display: index 2 in a plan of 8 actions gives "3/8 ".
        int sn = actionIndex + 1;

        WorkoutAction[] actions = actionSet.getActions();
        Logger.debug("dev", "actions size is " + actions.length);
        Logger.debug("dev", "mCurrActionIndex is " + actionIndex);
        WorkoutAction action = actions[actionIndex];
        String pageStr = sn + "/" + actions.length + " ";
        String actionName = getResources().getString(action.getTitleRes());
        nextActionTitleView.setText(pageStr + actionName);
        nextActionView.setActionPoseResIds(action.getImageRes());
        nextActionView.start();

        // The full duration is the starting point; later restarts reuse whatever remainingMs
        // holds.
        remainingMs = totalDurationMs;
        startTimer();
    }

    /**
     * Runs on the main thread and writes the fragment's fields directly.
     */
    private class BreakTimer extends CountDownTimer {

        public BreakTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saved on every tick so a pause loses at most one 20 ms interval.
            remainingMs = millisUntilFinished;
            updateUi(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Skips advancing when timer has already been cleared by pause().
            if (timer != null) {
                updateUi(0);
                ExerciseSpeaker.getInstance().resetCountdown();
                // The speaker's countdown state is reset before the exercise page takes over.
                goToNext();
            }
        }
    }

    private void updateUi(long millisleft) {
        updateTimeText(millisleft);

        updateProgress(millisleft);

        updateTimerState(millisleft);
    }

    private void updateTimeText(long millisleft) {
        // Integer division truncates, so 29,990 ms shows 29 and the last second shows 0.
        long sec = millisleft / 1000;
        timeLeftView.setText(String.valueOf(sec));
    }

    private void updateProgress(long millisleft) {
        // Fraction already elapsed: with 30,000 ms total and 12,000 left, percent is 0.6, and a
        // maximum of 100 gives progress 60.
        final float percent = 1.0f - (millisleft * 1.0f / totalDurationMs);
        int angle = (int) (progressView.getMax() * percent);
        progressView.setProgress(angle);
    }

    /**
     * Called on every 20 ms tick, so the speaker receives the same whole second many times in a
     * row.
     */
    private void updateTimerState(long remainingMs) {
        long sec = remainingMs / 1000;

        WorkoutAction[] actions = actionSet.getActions();
        int[] repCounts = actionSet.getRepCounts();
        WorkoutAction currAction = actions[actionIndex];
        // Rep counts are a parallel array, read at the same index as the action.
        int repCount = repCounts[actionIndex];

        // The spoken title follows the same ready or rest choice as the title text.
        final int titleRes = isPreparePage() ? R.string.ready_to_go : R.string.take_a_rest;
        final int tipsRes = R.string.common_next;
        final int descRes = currAction.getTitleRes();

        ExerciseSpeaker.SpeakInfo info = new ExerciseSpeaker.SpeakInfo(titleRes,
                tipsRes, repCount, descRes);

        ExerciseSpeaker.getInstance().onCountdown(sec, info);
    }

    private void setScreenOn(boolean screenOn) {
        if (nextActionView != null) {
            nextActionView.setKeepScreenOn(screenOn);
        }
    }

    private void togglePause() {
        // Flips the activated state: a running countdown becomes paused and a paused one resumes.
        boolean running = !pauseButton.isActivated();
        pauseButton.setActivated(running);
        if (running) {
            startTimer();
        } else {
            pause();
        }
    }

    private void pause() {
        if (timer != null) {
            timer.cancel();
        }
        // Cleared so the next startTimer builds a fresh timer from remainingMs.
        timer = null;

        setScreenOn(false);
    }

    private void startTimer() {
        // Clamps so a timer is never built with a negative length.
        remainingMs = Math.max(remainingMs, 0);

        if (timer == null) {
            // Ticks every 20 ms, keeping the circle progress smooth.
            timer = new BreakTimer(remainingMs, 20);
            timer.start();

            // Restarts caused by onResume or the quit prompt also show the running state.
            if (pauseButton != null) {
                pauseButton.setActivated(true);
            }
        }

        setScreenOn(true);
    }

    private void skipStep() {
        // Stops the timer first so its onFinish cannot move to the next page a second time.
        pause();

        goToNext();
    }

    private void goToNext() {
        // Null once the fragment is detached, in which case nothing happens.
        FragmentActivity activity = getActivity();

        if (activity != null) {
            MyWorkoutExerciseActivity.showExerciseFragment(activity.getSupportFragmentManager());
        }
    }

    /**
     * Confirming shows a loaded interstitial, if any, then finishes the activity; cancelling
     * restarts the countdown from remainingMs.
     */
    private void showQuitDialog(final Activity activity) {
        quitDialog = ExerciseDialogs.showDialog(activity, 0, R.string.quit_tips,
                null, new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                        activity.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        startTimer();
                    }
                });

        quitDialog.show();

        // The countdown stays held while the prompt is open.
        pause();
    }



    @Override
    public boolean onBackKey(int page) {
        // Handles back only on the break page: an open prompt is dismissed, otherwise one is
        // opened; the key is consumed in both cases.
        if (page == 1) {
            if (quitDialog != null && quitDialog.isShowing()) {
                quitDialog.dismiss();
                quitDialog = null;
            } else {
                showQuitDialog(getActivity());
            }

            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the timer and the keep-screen-on flag while the screen is not visible.
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An open quit dialog keeps the countdown held; cancelling it restarts the countdown.
        if (quitDialog == null || !quitDialog.isShowing()) {
            startTimer();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The pose animation stops and any running timer is cancelled so it cannot fire after
        // detach.
        nextActionView.stop();
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The Facebook interstitial is destroyed here; the AdMob object has no matching call in
        // this class.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }

        // for EventBus@Subscribe
        EventBus.getDefault().unregister(this);
    }

    // Ad entry 24 is the interstitial shown on quit
    private void loadAd() {
        // Interstitials are requested only after the install-age check passes; the result arrives
        // later in onAdLoaded.
        if (AppUtils.hasBeenInstalledLongerThan(1)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB).load(24, 10, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int adEntry = event.getPlacementId();
        AdResult adResult = event.getResult();
        AdType type = adResult.getType();

        // Native ads are shown only for the Facebook type; the other placement's interstitials are
        // only stored here for showInterstitial.
        if (adEntry == getNativeAdEntry()) {
            if (type == AdType.FB_NATIVE) {
                NativeAd ad = adResult.getNativeAd();
                showNativeAd(ad);
            }
        } else if (adEntry == 24) {
            if (type == AdType.ADMOB_INTERSTITIAL) {
                admobInterstitial = adResult.getAdmobInterstitial();
            } else if (type == AdType.FB_INTERSTITIAL) {
                fbInterstitial = adResult.getFbInterstitial();
            }
        }
    }

    private void showNativeAd(NativeAd ad) {
        // The container becomes visible only once an ad is bound into it.
        adContainer.setVisibility(View.VISIBLE);
        NativeAdBinder adBinder = new NativeAdBinder();
        adBinder.bind(ad, adContainer);
    }

    private int getNativeAdEntry() {
        return 7;
    }

}
