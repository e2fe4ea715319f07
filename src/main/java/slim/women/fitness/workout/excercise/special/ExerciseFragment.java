/*
 * Runs one timed step of a day's workout plan. It reads the plan and the saved step index, then
 * drives a countdown timer whose ticks update the pose view, the "done/target" title, the progress
 * bar and the spoken cues. When the timer finishes it saves the next index and switches to the
 * break or finish page. onPause and onStateChange pause the timer, music and pending callbacks,
 * and restoreState resumes them and completes a step whose timer ran out meanwhile. loadExercise
 * must run before any tick, title or progress method, since they read the fields it sets.
 */
package slim.women.fitness.workout.excercise.special;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.CountdownTimer;
import slim.women.fitness.workout.excercise.ExerciseDialogs;
import slim.women.fitness.workout.excercise.ExerciseStateListener;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.video.VideoHelper;
import slim.women.fitness.workout.video.VideoPlayer;

public class ExerciseFragment extends Fragment implements BackKeyListener, ExerciseStateListener {

    public static Fragment newInstance() {
        return new ExerciseFragment();
    }

    private TextView progressText;
    private TextView titleText;
    private ProgressBar progressBar;
    private ActionView actionView;
    private View pauseButton;
    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private Dialog quitDialog;
    private ExerciseTimer countDownTimer;
    private ImageView backButton;
    private ViewGroup adContainer;
    private View musicButton;
    private View soundButton;
    /**
     * Target count for the current action, from WorkoutPlan.getRepCount; the timer length and
     * every displayed fraction are derived from it.
     */
    private int repCount;
    private int dayId;
    /**
     * Index into actionGroup.getActions(), read from ProgressStore on load; this fragment never
     * changes it, it only writes the next index back to the store.
     */
    private int currentIndex;
    /**
     * False from the moment a timer is built until the delayed completeStep has run; restoreState
     * uses it to spot a finished timer whose step was never completed.
     */
    private boolean countdownDone;
    private WorkoutPlan actionGroup;
    private WorkoutAction currentAction;
    private boolean repBased;

    /**
     * Main-looper handler used only for the one-second delay after the timer finishes; pause
     * clears all its callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life and unregistered in onDestroy, so onAdLoaded also
        // receives results that arrive while the fragment is paused.
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
    }

    /**
     * Fills dayId, actionGroup, currentIndex, currentAction, repCount and repBased; a saved index
     * past the end of the actions array throws here.
     */
    private void loadExercise() {
        dayId = SpecialExerciseActivity.getDayId();
        actionGroup = WorkoutPlans.getPlan(dayId);
        currentIndex = ProgressStore.getInstance().getPlanActionIndex(dayId);
        currentAction = actionGroup.getActions()[currentIndex];
        repCount = WorkoutPlan.getRepCount(actionGroup, currentIndex);
        // Rep-based actions count a rep every two ticks; see effectiveCount.
        repBased = currentAction.isRepBased();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressText = (TextView) view.findViewById(R.id.exercise_progress_text);
        titleText = (TextView) view.findViewById(R.id.exercise_title);
        progressBar = (ProgressBar) view.findViewById(R.id.exercise_progress_bar);
        actionView = (ActionView) view.findViewById(R.id.exercise_action_view);
        pauseButton = view.findViewById(R.id.exercise_pause_btn);
        musicButton = view.findViewById(R.id.exercise_music_btn);
        soundButton = view.findViewById(R.id.exercise_sound_human_btn);
        backButton = (ImageView) view.findViewById(R.id.exercise_back_btn);
        adContainer = (ViewGroup) view.findViewById(R.id.ad_content_view);
        // Kept hidden until onAdLoaded receives a native banner for placement 6.
        adContainer.setVisibility(View.GONE);

        view.findViewById(R.id.exercise_video_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause page goes up first so the exercise is held behind the video; without
                // video support the user is only prompted.
                if (VideoHelper.isAvailable()) {
                    SpecialExerciseActivity.showPausePage(getActivity().getSupportFragmentManager());
                    VideoPlayer.getInstance().play(currentAction.getVideoId(), true);
                } else {
                    VideoHelper.promptUnavailable(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, since every update call below reads the fields it sets; startTimer runs
        // after the views are filled so the first tick finds them ready.
        loadExercise();

        updateCounterText();
        updateTitle(0);
        updateProgress(0);
        setPoseImages();
        bindPauseButton();
        updateActionView(0);
        setupMusicButton();
        setupSoundButton();
        // Interstitials are requested only for users not marked paid; otherwise both interstitial
        // fields stay null and showAd does nothing.
        if (!PaidUserCheck.isPaid()) {
            loadInterstitialAd();
        }
        startTimer();
        bindBackButton();
    }

    private void updateCounterText() {
        // The int addition happens before the string join, so index 2 in an 8-action plan shows
        // "3/8".
        final String counter = currentIndex() + 1 + "/" + actionGroup.getActions().length;
        progressText.setText(counter);
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackKey with the same entry as the back key, so both open or
                // close the quit dialog the same way.
                onBackKey(3);
            }
        });
    }

    private void updateTitle(final int tick) {
        if (getActivity() == null) {
            return;
        }

        String actionTitle = getResources().getString(currentAction.getTitleRes());
        // Clamped so the count never passes the target. With repCount 10 and tick 20 on a
        // rep-based action, this shows "10/10".
        String highlight = Math.min(effectiveCount(tick), repCount) + "/" + repCount + "  " + actionTitle;
        titleText.setText(highlight);
    }

    private void updateProgress(int tick) {
        if (getActivity() == null) {
            return;
        }
        // The 1f keeps the division in floating point. Rep-based tick 7 gives count 4; with
        // repCount 10 and a max of 100 the bar shows 40.
        int progress = (int) ((effectiveCount(tick) * 1f / repCount) * progressBar.getMax());
        progressBar.setProgress(progress);
    }

    // Rep-based actions take two ticks per repetition.
    private int effectiveCount(int tick) {
        // Ticks 1 and 2 give 1, ticks 3 and 4 give 2, and tick 0 gives 0.
        return repBased ? ((tick + 1) / 2) : tick;
    }

    private void setPoseImages() {
        actionView.setActionPoseResIds(currentAction.getImageRes());
    }

    private void startTimer() {
        final boolean repBased = currentAction.isRepBased();
        // Rep-based actions run twice the ticks at 2 s each. repCount 10 gives 20 ticks, or 40
        // s. Otherwise it is 10 ticks at 1 s, or 10 s.
        int count = repBased ? repCount * 2 : repCount;
        long countdownInterval = repBased ? 2000 : 1000;
        countDownTimer = new ExerciseTimer(count, countdownInterval);
        countDownTimer.start();
    }

    /**
     * Repeats startTimer's arithmetic, so the two must change together: rep-based repCount 10
     * gives 20 × 2000 = 40000 ms, and a timed repCount 10 gives 10000 ms.
     */
    private long totalDurationMillis() {
        final boolean repBased = currentAction.isRepBased();
        final int count = repBased ? repCount * 2 : repCount;
        return count * (repBased ? 2000L : 1000L);
    }

    /**
     * Called on every timer tick to bring the pose frame, title, bar and spoken cue to the same
     * tick.
     */
    private void refreshProgress(int tick) {
        updateActionView(tick);
        updateTitle(tick);
        updateProgress(tick);
        reportProgress(tick);
    }

    private void updateActionView(int tick) {
        if (actionView != null) {
            actionView.setCurrentIndex(tick);
        }
    }

    private void reportProgress(int tick) {
        // Passes the raw tick, the rep-converted count, the mode and the plan's target for this
        // index.
        ExerciseSpeaker.getInstance().onExerciseTick(tick, effectiveCount(tick), repBased, actionGroup.getRepCounts()[currentIndex()]);
    }

    /**
     * The index is saved and the next page shown first; the duration is recorded afterwards, and
     * the speaker's rep count is reset for the next step.
     */
    private void completeStep() {
        nextStepOrFinish();
        recordDuration();
        ExerciseSpeaker.getInstance().resetRep();
    }

    private void recordDuration() {
        ProgressStore.getInstance().recordDuration(totalDurationMillis());
    }

    /**
     * Wraps CountdownTimer; building one clears countdownDone, so a fresh timer always counts as
     * unfinished.
     */
    private class ExerciseTimer extends CountdownTimer {
        public ExerciseTimer(int count, long interval) {
            super(count, interval);
            countdownDone = false;
        }

        @Override
        public void onTick(int tick, int countDown) {
            refreshProgress(tick);
        }

        @Override
        public void onFinish() {
            // The step advances one second after the last tick. If pause runs within that second
            // the callback is removed, and restoreState later completes the step through
            // isFinished and countdownDone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    completeStep();
                    countdownDone = true;
                }
            }, 1000);
        }
    }

    private void setScreenKeepOn(boolean keepOn) {
        if (actionView != null) {
            actionView.setKeepScreenOn(keepOn);
        }
    }

    private void bindPauseButton() {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialExerciseActivity.showPausePage(getActivity().getSupportFragmentManager());
            }
        });
    }

    private void pauseTimer() {
        if (countDownTimer != null) {
            countDownTimer.pause();
            // The screen may sleep while paused; resumeTimer turns keep-on back on even when no
            // timer exists.
            setScreenKeepOn(false);
        }
    }

    private void resumeTimer() {
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
        setScreenKeepOn(true);
    }

    @Override
    public void onStateChange(int last, int current) {
        // Only current state 3 restores the exercise, and every other value pauses it; the
        // previous state is not read.
        if (current == 3) {
            restoreState();
        } else {
            pause();
        }
    }

    private void nextStepOrFinish() {
        final int actionCount = actionGroup.getActions().length;
        ProgressStore progressStore = ProgressStore.getInstance();
        getDayPosition();

        // On the last action the saved index returns to 0 and the background music stops before
        // the finish page. Otherwise the next index is saved before the break page, so the next
        // load of the store starts on the following action.
        if (progressStore.isLastAction(currentIndex(), actionCount)) {
            progressStore.setPlanActionIndex(actionGroup.getPlanId(), 0);
            finishWorkout();
            ExerciseSpeaker.getInstance().stopBgm();
        } else {
            progressStore.setPlanActionIndex(actionGroup.getPlanId(), currentIndex() + 1);
            startNextExercise();
        }
    }

    private void startNextExercise() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            SpecialExerciseActivity.showBreakPage(activity.getSupportFragmentManager(), false);
        }
    }

    private void finishWorkout() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            SpecialExerciseActivity.showFinishPage(activity.getSupportFragmentManager());
        }
    }

    /**
     * Confirming shows any loaded interstitial and finishes the activity, and cancelling resumes
     * the timer. The timer pauses as soon as the dialog shows, so the step holds still while it is
     * open.
     */
    private void showQuitDialog(final Activity activity) {
        quitDialog = ExerciseDialogs.showDialog(activity, 0, R.string.quit_tips, null, new Runnable() {
            @Override
            public void run() {
                showAd();
                activity.finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                resumeTimer();
            }
        });
        quitDialog.show();
        pauseTimer();
    }

    /**
     * A loaded Facebook interstitial wins over an AdMob one; with neither loaded nothing is shown.
     */
    private void showAd() {
        if (fbInterstitial != null) {
            fbInterstitial.show();
        } else if (admobInterstitial != null) {
            admobInterstitial.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    /**
     * Removing all handler callbacks cancels a pending delayed completeStep, which restoreState
     * then completes once resumed.
     */
    private void pause() {
        pauseTimer();
        ExerciseSpeaker.getInstance().pauseBgm();
        handler.removeCallbacksAndMessages(null);
    }

    private void restoreState() {
        // Resumes only when the activity's current entry is 3, so returning while another page is
        // on top leaves everything paused.
        if (SpecialExerciseActivity.getCurrentEntry() == 3) {
            resumeTimer();
            ExerciseSpeaker.getInstance().resumeBgm();
            // Completes a step whose timer ended while paused and whose delayed completion was
            // cancelled, so the step is not left stuck at its final count.
            if (countDownTimer != null && countDownTimer.isFinished() && !countdownDone) {
                completeStep();
            }
        }
    }

    @Override
    public boolean onBackKey(int entry) {
        // Only entry 3 is handled. A second press closes an open dialog instead of opening another.
        if (entry == 3) {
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

    private void setupMusicButton() {
        final ExerciseSpeaker speaker = ExerciseSpeaker.getInstance();
        if (hasBackgroundMusic(getActivity())) {
            musicButton.setVisibility(View.VISIBLE);
            musicButton.setActivated(speaker.isBgmEnabled());
            musicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle state lives in the button's activated flag; it is saved on the
                    // speaker and takes effect at once by resuming or pausing the music.
                    final boolean newState = !musicButton.isActivated();
                    musicButton.setActivated(newState);
                    speaker.setBgmEnabled(newState);
                    if (newState) {
                        speaker.resumeBgm();
                    } else {
                        speaker.pauseBgm();
                    }
                }
            });
        } else {
            musicButton.setVisibility(View.GONE);
        }
    }

    private void setupSoundButton() {
        final ExerciseSpeaker speaker = ExerciseSpeaker.getInstance();
        boolean isSpeak = speaker.isSpeakMode();
        soundButton.setActivated(isSpeak);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean newState = !soundButton.isActivated();
                soundButton.setActivated(newState);
                // On maps to speak level 3 and off to 2; the starting state comes from
                // isSpeakMode.
                int speakLevel = newState ? 3 : 2;
                speaker.setSpeakLevel(speakLevel);
            }
        });
    }

    private boolean hasBackgroundMusic(Context context) {
        if (context == null) {
            return false;
        }
        // The music button appears only when this file exists in the app's files directory; a null
        // context hides it.
        final File bgmFile = new File(context.getApplicationContext().getFilesDir(), "workout_bgm.mp3");
        return bgmFile.exists();
    }

    private void loadInterstitialAd() {
        final int installedDay = 1;
        AppUtils.hasBeenInstalledLongerThan(installedDay);
        // Requests only after the app has been installed longer than one day; placement 24 matches
        // the branch in onAdLoaded that stores interstitials.
        if (AppUtils.hasBeenInstalledLongerThan(installedDay)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB).load(24, 10, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        final int adId = event.getPlacementId();
        AdResult adResult = event.getResult();
        final AdType adType = adResult.getType();
        // Placement 6 native banners are shown at once, placement 24 interstitials are kept for
        // showAd, and all other results are ignored. A later interstitial of the same type
        // replaces the earlier one.
        if (adId == 6) {
            if (adType == AdType.FB_NATIVE_BANNER) {
                showNativeBanner(adResult.getNativeBannerAd());
            }
        } else if (adId == 24) {
            if (adType == AdType.ADMOB_INTERSTITIAL) {
                admobInterstitial = adResult.getAdmobInterstitial();
            } else if (adType == AdType.FB_INTERSTITIAL) {
                fbInterstitial = adResult.getFbInterstitial();
            }
        }
    }

    private void showNativeBanner(NativeBannerAd nativeBannerAd) {
        adContainer.setVisibility(View.VISIBLE);
        new NativeAdBinder().bind(nativeBannerAd, adContainer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the timer and pose view afterwards turns pauseTimer, resumeTimer and
        // updateActionView into no-ops for any late call.
        if (actionView != null) {
            actionView.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        actionView = null;
        countDownTimer = null;
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private int getDayPosition() {
        return dayId - 1;
    }

    private int currentIndex() {
        return currentIndex;
    }

}
