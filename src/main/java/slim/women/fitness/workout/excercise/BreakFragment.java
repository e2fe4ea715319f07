/*
 * Runs the countdown shown before an action. When the "prepare_page" argument is true it is a
 * ten-second ready countdown; otherwise it is thirty seconds of rest. Meanwhile the screen shows
 * the next action's title, its position in the plan and its pose animation. Setup follows
 * lifecycle order: onViewCreated finds the views, then onActivityCreated reads the plan and action
 * index, sets totalMillis and starts the timer. A BreakTimer ticking every 20 ms updates the
 * seconds text, the progress ring and the spoken countdown, and on finish or skip the exercise
 * page replaces this one. Pausing discards the timer but keeps remainingMillis, and ad results
 * arriving over EventBus fill the native slot or store an interstitial shown on quit.
 */
package slim.women.fitness.workout.excercise;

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
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.white.progressview.CircleProgressView;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.util.AppUtils;

/**
 * Exercise Fragment that will display the image of action and text of time for the break.
 *
 */
public class BreakFragment extends Fragment implements BackKeyListener {

    private TextView titleView;
    private View backArrow;
    private View pauseButton;
    private TextView skipView;
    private TextView nextActionTitleView;
    private ActionView nextActionView;
    private TextView leftTimeView;
    private CircleProgressView circleProgressView;
    private Dialog quitDialog;
    /**
     * Read from ProgressStore for the current day; it indexes the action about to start, in both
     * actions and repCounts.
     */
    private WorkoutPlan plan;
    private int actionIndex;
    /**
     * Chooses both the title and the countdown length.
     */
    private boolean preparePage;

    /**
     * Null whenever the countdown is not running; startTimer only builds a new one when this is
     * null.
     */
    private BreakTimer timer;
    /**
     * Full countdown length, 10000 or 30000 ms, used as the denominator for the progress ring.
     */
    private long totalMillis;
    /**
     * Updated on every tick so a restarted timer continues where the paused one stopped.
     */
    private long remainingMillis;
    private ViewGroup adContainer;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_break, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.break_title);
        backArrow = view.findViewById(R.id.break_back_arrow);
        pauseButton = view.findViewById(R.id.break_pause_btn);
        // Activated means running; togglePause flips this state.
        pauseButton.setActivated(true);
        skipView = (TextView) view.findViewById(R.id.break_skip);
        nextActionTitleView = (TextView) view.findViewById(R.id.break_next_action_title);
        nextActionView = (ActionView) view.findViewById(R.id.break_next_action_view);
        circleProgressView = (CircleProgressView) view.findViewById(R.id.break_circle);
        leftTimeView = (TextView) view.findViewById(R.id.break_left_time);
        adContainer = (ViewGroup) view.findViewById(R.id.ad_content_view);
        // Stays hidden unless a native ad for placement 7 arrives.
        adContainer.setVisibility(View.GONE);

    }


    private void loadAction() {
        // Static value that ExerciseActivity sets before its fragments are restored.
        int dayId = ExerciseActivity.getCurrentDayId();
        plan = WorkoutPlans.getPlan(dayId);
        actionIndex = ProgressStore.getInstance().getPlanActionIndex(dayId);

    }

    private void readPreparePage() {
        Bundle arguments = getArguments();
        if(arguments != null){
            // A missing key reads as false, which selects the rest countdown.
            preparePage = arguments.getBoolean("prepare_page");
        }
    }

    private void showInterstitial() {
        // If both interstitials have loaded, only the Facebook one is shown.
        if (facebookInterstitial != null) {
            facebookInterstitial.show();
        } else if (admobInterstitial != null) {
            admobInterstitial.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadAction must run before bindViews, which reads plan and actionIndex. The title
        // setters must also run before it because they set totalMillis.
        loadAction();
        readPreparePage();
        if(isPreparePage()) {
            setReadyTitle();
        }else {
            setRestTitle();
        }
        bindViews();
        // Ads are requested only for users PaidUserCheck reports as unpaid.
        if (!PaidUserCheck.isPaid()) {
            maybeLoadAd();
        }

    }

    private void maybeLoadAd() {
        if (AppUtils.hasBeenInstalledLongerThan(1)){
            // Placement 9 is the one onAdLoaded treats as an interstitial.
            StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB).load(9, true);
        }
    }

    private boolean isPreparePage() {
        return preparePage;
    }

    private void setReadyTitle() {
        titleView.setText(R.string.ready_to_go);
        totalMillis = 10000;
    }

    private void setRestTitle() {
        titleView.setText(R.string.take_a_rest);
        totalMillis = 30000;
    }

    private void bindViews() {
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showQuitDialog(getActivity());
            }
        });
        String skip = getResources().getString(R.string.common_skip);
        skipView.setText(skip.toUpperCase());
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                skip();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        // One-based for display: actionIndex 2 in a ten-action plan gives "3/10 " followed by the
        // title.
        int order = actionIndex + 1;
        WorkoutAction[] actions = plan.getActions();
        WorkoutAction nextAction = actions[actionIndex];
        String nextActionTitle = order + "/" + actions.length + " ";
        String actionTitle = getResources().getString(nextAction.getTitleRes());
        nextActionTitle += actionTitle;
        nextActionTitleView.setText(nextActionTitle);

        nextActionView.setActionPoseResIds(nextAction.getImageRes());
        nextActionView.start();

        // Reset to the full length here, so the first timer covers all of totalMillis.
        remainingMillis = totalMillis;
        startTimer();
    }

    private void updateTimer(long millisUntilFinished) {
        updateSecondsText(millisUntilFinished);
        updateProgress(millisUntilFinished);
        updateActionInfo(millisUntilFinished);
    }

    private void updateSecondsText(long millisUntilFinished) {
        // Integer division truncates, so 9980 ms left shows 9.
        long seconds = millisUntilFinished / 1000;
        leftTimeView.setText(String.valueOf(seconds));
    }

    private void updateProgress(long millisUntilFinished) {
        // Elapsed fraction times the ring maximum: 15000 ms left of 30000 with a maximum of 100
        // gives (1 - 0.5) * 100 = 50.
        int progress = (int) ((1 - (millisUntilFinished * 1.0F / totalMillis)) * circleProgressView.getMax());
        circleProgressView.setProgress(progress);
    }

    private void updateActionInfo(long millisUntilFinished) {
        // With 20 ms ticks, the same whole second is passed to the speaker many times in a row.
        long time = millisUntilFinished / 1000;
        WorkoutAction[] actions = plan.getActions();
        int[] repCounts = plan.getRepCounts();
        WorkoutAction action = actions[actionIndex];
        int repCount = repCounts[actionIndex];

        // The spoken prompt uses the same title as the screen, followed by the next action and its
        // rep count.
        int breakTitleRes = preparePage?R.string.ready_to_go:R.string.take_a_rest;
        ExerciseSpeaker.SpeakInfo info = new ExerciseSpeaker.SpeakInfo(breakTitleRes,
                R.string.common_next, repCount, action.getTitleRes());

        ExerciseSpeaker.getInstance().onCountdown(time,info);
    }


    private void setKeepScreenOn(boolean on){
        // Guards calls made before onViewCreated has found the view.
        if(nextActionView != null){
            nextActionView.setKeepScreenOn(on);
        }
    }

    private void togglePause(){
       // Flips the running state first, then starts or stops the timer to match it.
       boolean activated = !pauseButton.isActivated();
        pauseButton.setActivated(activated);
        if(activated){
            startTimer();
        }else {
           pause();
        }
    }

    private void pause(){
        if(timer != null){
            timer.cancel();
        }
        // A cancelled CountDownTimer cannot resume, so the field is cleared and startTimer builds
        // a new one from remainingMillis.
        timer = null;
        setKeepScreenOn(false);
    }

    private void startTimer(){
        // Clamps a negative remainder to zero so the timer is never built with a negative length.
        remainingMillis = Math.max(remainingMillis,0);
        if(timer == null){
            // A 20 ms interval gives about fifty progress updates per second.
            timer = new BreakTimer(remainingMillis,20);
            timer.start();
            // Also marks the button as running when the start comes from onResume or the quit
            // dialog rather than from a tap.
            if(pauseButton != null) {
                pauseButton.setActivated(true);
            }
        }
        // Keeps the screen awake while counting; pause turns this off again.
        setKeepScreenOn(true);

    }

    private void skip(){
        // Stopping first clears timer, so the countdown's onFinish cannot navigate a second time.
        pause();
        goToExercise();
    }

    private void goToExercise(){
        FragmentActivity activity = getActivity();
        if(activity != null){
           ExerciseActivity.showExerciseFragment(activity.getSupportFragmentManager());
        }
    }

    private void showQuitDialog(final Activity activity) {
        // The first callback shows any loaded interstitial and closes the activity; the second
        // resumes the countdown.
        quitDialog = ExerciseDialogs.showDialog(activity, 0, R.string.quit_tips, null, new Runnable() {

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
        // The countdown stays stopped while the dialog is open.
        pause();
    }


    @Override
    public boolean onBackKey(int entry) {
        // 1 is the break page
        if (entry == 1) {
            // While the dialog is open, back closes it instead of opening a second one.
            if (quitDialog != null && quitDialog.isShowing()) {
                quitDialog.dismiss();
                quitDialog = null;
            } else {
                showQuitDialog(getActivity());
            }
            return true;
        }
        // On any other page this fragment leaves the back press alone, so ExerciseActivity does
        // not count it as handled here.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown and clears the keep-screen-on flag whenever the fragment leaves the
        // foreground.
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
        // Ends the pose animation started in bindViews.
        nextActionView.stop();
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Facebook interstitial is destroyed here.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        // Matches the registration in onCreate, so ad events stop reaching this fragment.
        EventBus.getDefault().unregister(this);
    }


    private class BreakTimer extends CountDownTimer {

        public BreakTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Saved before the views update, so a pause at any tick keeps the latest remainder.
            remainingMillis = millisUntilFinished;
            updateTimer(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Skips navigation when pause has already cleared the field.
            if (timer != null) {
                // Draws the final state, "0" seconds and a full ring, before leaving.
                updateTimer(0);
                // Resets the speaker's countdown state before the exercise page starts.
                ExerciseSpeaker.getInstance().resetCountdown();
                goToExercise();
            }

        }
    }


    /**
     * MAIN thread mode lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int placement = event.getPlacementId();
        AdResult result = event.getResult();
        AdType type = result.getType();


        // Placement 7 carries the native ad; other ad types for it are ignored.
        if (placement == getNativePlacementId()) {
            if (type == AdType.FB_NATIVE) {
                showNativeAd(result.getNativeAd());
            }

        } else if (placement == 9) {
            if (type == AdType.ADMOB_INTERSTITIAL) {
                admobInterstitial = result.getAdmobInterstitial();
            } else if (type == AdType.FB_INTERSTITIAL) {
                facebookInterstitial = result.getFbInterstitial();
            }
        }
    }

    private void showNativeAd(NativeAd nativeAd) {
        adContainer.setVisibility(View.VISIBLE);
        NativeAdBinder binder = new NativeAdBinder();
        binder.bind(nativeAd, adContainer);
    }

    private int getNativePlacementId() {
        return 7;
    }
}
