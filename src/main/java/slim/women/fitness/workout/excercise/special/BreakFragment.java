/*
 * Runs the countdown page shown either as a 10 s "ready" countdown or as a 30 s rest, and previews
 * the plan's action at the saved index. Once the activity exists, set-up reads the day's plan and
 * index, picks the duration from the "prepare_page" argument, wires the buttons and starts a
 * BreakTimer. Each 20 ms tick stores remainingMillis and refreshes the seconds text, the progress
 * ring and the spoken countdown. Pausing cancels the timer and sets it to null, and resuming
 * builds a new timer from remainingMillis; when the countdown ends or is skipped, the page moves
 * on to the exercise page. For unpaid users it also requests ads, whose results arrive through the
 * EventBus.
 */
package slim.women.fitness.workout.excercise.special;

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

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.white.progressview.CircleProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.ExerciseDialogs;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.model.AdType;
import com.obbetix.volcano.check.rules.PaidUserCheck;

public class BreakFragment extends Fragment implements BackKeyListener {

    /**
     * Durations are in milliseconds; setupReadyState or setupRestState copies one of them into
     * totalDuration.
     */
    private static final int DEFAULT_BREAK_DURATION = 30000; // 30 s
    private static final int DEFAULT_PREPARE_DURATION = 10000; // 10s

    private TextView titleView;
    private View backArrow;
    private View pauseButton;
    private TextView skipView;
    private TextView nextActionTitle;
    private ActionView actionView;
    private CircleProgressView circleProgress;
    private TextView timeView;

    private Dialog quitDialog;

    /**
     * Set by loadExercise; currentIndex is the position of the previewed and announced action, so
     * it must be a valid index into both getActions() and getRepCounts().
     */
    private WorkoutPlan actionSet;
    private int currentIndex;
    private long totalDuration;
    /**
     * Time still left on the countdown; each tick overwrites it so a paused countdown can restart
     * from where it stopped.
     */
    private long remainingMillis;
    /**
     * Non-null only while a countdown runs: pause() sets it to null and startTimer() creates a
     * timer only when it is null, so two timers never run together.
     */
    private BreakTimer timer;
    /**
     * Chooses the ready countdown over the rest countdown, and also the title passed to the
     * speaker.
     */
    private boolean preparePage;

    private ViewGroup adContainer;

    public static BreakFragment newInstance() {
        return new BreakFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarColor(getActivity(), R.color.color_bg_blue_dark);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_break, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.break_title);
        backArrow = view.findViewById(R.id.break_back_arrow);
        pauseButton = view.findViewById(R.id.break_pause_btn);
        // Activated means running; togglePause reads this state to decide whether a tap pauses or
        // resumes.
        pauseButton.setActivated(true);
        skipView = (TextView) view.findViewById(R.id.break_skip);
        nextActionTitle = (TextView) view.findViewById(R.id.break_next_action_title);
        actionView = (ActionView) view.findViewById(R.id.break_next_action_view);

        circleProgress = (CircleProgressView) view.findViewById(R.id.break_circle);
        timeView = (TextView) view.findViewById(R.id.break_left_time);

        adContainer = (ViewGroup) view.findViewById(R.id.ad_content_view);
        // Stays hidden until a native ad arrives in onAdLoaded.
        adContainer.setVisibility(View.GONE);

    }

    private void loadExercise() {
        // SpecialExerciseActivity stores the day from its intent before any page is built, so the
        // static value is already set here.
        int dayId = SpecialExerciseActivity.getDayId();
        actionSet = WorkoutPlans.getPlan(dayId);
        currentIndex = ProgressStore.getInstance().getPlanActionIndex(dayId);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments preparePage stays false, so the page falls back to the rest
            // countdown.
            preparePage = arguments.getBoolean("prepare_page");
        }
    }

    private void showInterstitial() {
        // At most one interstitial is shown, and fbInterstitial wins when both have loaded; if
        // neither has loaded, nothing happens.
        if (fbInterstitial != null) {
            fbInterstitial.show();
        } else if (admobInterstitial != null) {
            admobInterstitial.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both must run before setupContent, which indexes actionSet with currentIndex and copies
        // totalDuration into remainingMillis.
        loadExercise();
        readArguments();

        if (isPreparePage()) {
            setupReadyState();
        } else {
            setupRestState();

        }

        setupContent();

        // Paid users trigger no ad request, so adContainer stays hidden and both interstitial
        // fields stay null.
        if (!PaidUserCheck.isPaid()) {
            loadAds();
        }
    }

    private boolean isPreparePage() {
        return preparePage;
    }

    private void setupReadyState() {
        titleView.setText(R.string.ready_to_go);
        totalDuration = DEFAULT_PREPARE_DURATION;
    }

    private void setupRestState() {
        titleView.setText(R.string.take_a_rest);
        totalDuration = DEFAULT_BREAK_DURATION;
    }

    private void setupContent() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog(BreakFragment.this.getActivity());
            }
        });

        String skipText = getResources().getString(R.string.common_skip);
        skipView.setText(skipText.toUpperCase());
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipBreak();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });

        // The label is 1-based: with currentIndex 2 in a plan of 8 actions it starts "3/8 ".
        int actionIndex = currentIndex + 1;
        WorkoutAction[] actions = actionSet.getActions();
        WorkoutAction currentAction = actions[currentIndex];
        String actionTitle = actionIndex + "/" + actions.length + " ";
        String actionName = getResources().getString(currentAction.getTitleRes());
        nextActionTitle.setText(actionTitle + actionName);
        actionView.setActionPoseResIds(currentAction.getImageRes());
        actionView.start();

        // A newly built page always starts from the full duration.
        remainingMillis = totalDuration;
        startTimer();
    }

    private void updateTimer(long timeLeft) {
        updateTimeText(timeLeft);
        updateProgress(timeLeft);
        reportProgress(timeLeft);
    }

    private void updateTimeText(long timeLeft) {
        // Integer division truncates, so 12999 ms shows 12 and the final stretch under 1000 ms
        // shows 0.
        long leftSeconds = timeLeft / 1000;
        timeView.setText(String.valueOf(leftSeconds));
    }

    private void updateProgress(long timeLeft) {
        int max = circleProgress.getMax();
        // The elapsed fraction is scaled to the ring's max: with max 100, totalDuration 30000 and
        // 12000 ms left, progress is (int)(100 * 0.6) = 60.
        int progress = (int) (max * (1 - timeLeft * 1.0f / totalDuration));
        circleProgress.setProgress(progress);
    }

    private void reportProgress(long millisTogo) {
        // The speaker gets whole seconds left plus a SpeakInfo built from the page title, the
        // "next" string, the current action's value from getRepCounts() and its title; what gets
        // spoken, and when, is decided inside ExerciseSpeaker.
        long timeLeft = millisTogo / 1000;
        WorkoutAction[] actions = actionSet.getActions();
        int[] repCounts = actionSet.getRepCounts();
        WorkoutAction currentAction = actions[currentIndex];
        int durationInSeconds = repCounts[currentIndex];
        int titleRes = preparePage ? R.string.ready_to_go : R.string.take_a_rest;
        ExerciseSpeaker.SpeakInfo speakInfo = new ExerciseSpeaker.SpeakInfo(
                titleRes,
                R.string.common_next,
                durationInSeconds,
                currentAction.getTitleRes());
        ExerciseSpeaker.getInstance().onCountdown(timeLeft, speakInfo);
    }

    private void setKeepScreenOn(boolean keepScreenOn) {
        if (actionView != null) {
            actionView.setKeepScreenOn(keepScreenOn);
        }
    }

    private void togglePause() {
        // The state is flipped first; if it is activated after the flip the countdown resumes,
        // otherwise it pauses.
        boolean activeState = !pauseButton.isActivated();
        pauseButton.setActivated(activeState);
        if (activeState) {
            startTimer();
        } else {
            pause();
        }
    }

    private void pause() {
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the field lets startTimer() build a fresh timer and makes a late onFinish from
        // the cancelled timer do nothing.
        timer = null;

        setKeepScreenOn(false);
    }

    private void startTimer() {
        // Clamps so a negative remaining time never reaches CountDownTimer.
        remainingMillis = Math.max(remainingMillis, 0);
        // When a timer is already running, the call only sets keep-screen-on again.
        if (timer == null) {
            timer = new BreakTimer(remainingMillis, 20);
            timer.start();

            if (pauseButton != null) {
                pauseButton.setActivated(true);
            }
        }

        setKeepScreenOn(true);
    }

    private void skipBreak() {
        // Cancelling first stops onFinish from also calling goToNextPage.
        pause();
        goToNextPage();
    }

    private void goToNextPage() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Replaces this page with the exercise page; with no attached activity nothing
            // happens.
            SpecialExerciseActivity.showExercisePage(activity.getSupportFragmentManager());
        }
    }

    private void showQuitDialog(final Activity activity) {
        // The first callback shows an interstitial if one has loaded and then finishes the
        // activity; the second restarts the countdown.
        quitDialog = ExerciseDialogs.showDialog(activity,
                0, R.string.quit_tips, null,
                new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                        activity.finish();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        startTimer();
                    }
                });

        quitDialog.show();

        // The countdown is held while the dialog is open.
        pause();
    }

    @Override
    public boolean onBackKey(int currentEntry) {
        // Entry 1 is the break page; on any other entry this page returns false and leaves the key
        // to other listeners. On entry 1 back toggles the quit dialog and is always reported as
        // consumed.
        if (currentEntry == 1) {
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
        // Leaving the screen stops the countdown, and remainingMillis keeps the time left for
        // onResume.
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
        actionView.stop();
        // Cancels any running countdown so that no tick updates views after the fragment is
        // detached.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }

        // Pairs with the register call in onCreate, so no AdLoadedEvent reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Its callbacks write the fragment's fields directly: onTick saves the time left and redraws,
     * and onFinish moves on to the next page.
     */
    private class BreakTimer extends CountDownTimer {

        public BreakTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            updateTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // timer is null after pause(), so a finish arriving after a cancel is ignored.
            if (timer != null) {
                // Forces the display to 0 and a full ring, since the last tick may have reported
                // more than zero.
                updateTimer(0);
                // The speaker's countdown state is cleared before the page changes.
                ExerciseSpeaker.getInstance().resetCountdown();
                goToNextPage();
            }
        }
    }

    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    private void loadAds() {
        // Requests only after the install-age check passes; results arrive later as AdLoadedEvent
        // in onAdLoaded.
        if (AppUtils.hasBeenInstalledLongerThan(1)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB)
                    .load(24, 10, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        // Results are routed by placement id: a native result for getNativePlacementId() is shown
        // at once, and interstitial results for id 24, the id loadAds requests, are kept for
        // showInterstitial. Other ids and types are ignored.
        int adId = event.getPlacementId();
        AdResult result = event.getResult();
        AdType adType = result.getType();
        if (adId == getNativePlacementId()) {
            if(adType == AdType.FB_NATIVE){
                showNativeAd(result.getNativeAd());
            }
        } else if (adId == 24){
            if (adType == AdType.ADMOB_INTERSTITIAL) {
                // A later result replaces the stored interstitial of the same type.
                admobInterstitial = result.getAdmobInterstitial();
            } else if (adType == AdType.FB_INTERSTITIAL) {
                fbInterstitial = result.getFbInterstitial();
            }
        }
    }

    private void showNativeAd(final NativeAd nativeAd) {
        // The container is made visible before NativeAdBinder fills it.
        adContainer.setVisibility(View.VISIBLE);
        new NativeAdBinder().bind(nativeAd, adContainer);
    }

    private int getNativePlacementId() {
        return 7;
    }

}
