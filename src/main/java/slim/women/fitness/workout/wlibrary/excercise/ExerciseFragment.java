/*
 * Runs one exercise of the current workout day: it reads the day id and the saved action index,
 * shows the action's pose, title and progress, and drives them from an ExerciseTimer whose ticks
 * feed onProgress and the speaker. When the timer finishes, it saves the next index, or resets it
 * to 0 after the last action, records the duration and opens either the break page or the finish
 * page. Lifecycle callbacks, onStateChange and the quit dialog all pause and resume the same
 * timer, and it resumes only while page 3 is current. The fragment registers on EventBus in
 * onCreate to receive interstitial and native banner results, and unregisters in onDestroy.
 */
package slim.women.fitness.workout.wlibrary.excercise;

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

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.CountdownTimer;
import slim.women.fitness.workout.excercise.ExerciseDialogs;
import slim.women.fitness.workout.excercise.ExerciseStateListener;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.video.VideoHelper;
import slim.women.fitness.workout.video.VideoPlayer;

/**
 * Implements BackKeyListener so the host's back key reaches onBackKey, and ExerciseStateListener
 * so page changes arrive in onStateChange.
 */
public class ExerciseFragment extends Fragment implements BackKeyListener, ExerciseStateListener {

    public static Fragment newInstance() {
        return new ExerciseFragment();
    }

    private TextView progressText;
    private TextView titleText;
    private ProgressBar progressBar;
    private ActionView actionView;

    private int dayId;
    private WorkoutPlan workout;
    /**
     * Position of the current action in the workout's action array, read from ProgressStore; it
     * also picks this action's entry in the plan's rep counts for the speaker.
     */
    private int index;
    private WorkoutAction action;
    /**
     * Target for this action: reps when repBased, otherwise ticks of 1000 ms, as startTimer's
     * arithmetic shows.
     */
    private int count;
    private boolean repBased;

    /**
     * Main-looper handler; the delayed finish step is posted here, and pause clears every pending
     * post on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ExerciseTimer timer;

    private View pauseButton;
    private ImageView backButton;
    private View musicButton;
    private View soundButton;

    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd fbInterstitial;
    private ViewGroup adContainer;

    private Dialog quitDialog;
    /**
     * Becomes true only after the delayed finish step has run, so checkResume can tell whether a
     * finished timer still needs onExerciseFinished.
     */
    private boolean timerDone;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so ad results requested by loadInterstitialAd in
        // onActivityCreated can be received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
    }

    /**
     * Must run before any update method, since they all read action, count and repBased. The index
     * is stored under key dayId + 100, the same key moveToNextExercise writes.
     */
    private void loadExercise() {
        dayId = MyWorkoutExerciseActivity.getDayId();
        workout = MyWorkoutExerciseActivity.loadActions(dayId);
        index = ProgressStore.getInstance().getPlanActionIndex(dayId + 100 );
        action = workout.getActions()[index];
        count = WorkoutPlan.getRepCount(workout, index);
        repBased = action.isRepBased();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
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

        // Stays hidden until a native banner arrives in showNativeBanner.
        adContainer.setVisibility(View.GONE);

        view.findViewById(R.id.exercise_video_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When video is available, the pause page opens and the action's video plays;
                // otherwise only a prompt is shown.
                if (VideoHelper.isAvailable()) {
                    MyWorkoutExerciseActivity.showPauseFragment(getActivity().getSupportFragmentManager());
                    VideoPlayer.getInstance().play(action.getVideoId(), true);
                } else {
                    VideoHelper.promptUnavailable(getActivity());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: loadExercise fills the fields that every later call reads, and the views
        // are drawn at progress 0 before startTimer begins ticking.
        loadExercise();

        updateProgressText();

        updateTitle(0);
        updateProgress(0);

        setupActionPose();

        setupPauseButton();
        updateAction(0);

        setupMusicButton();
        setupSoundButton();


        if (!PaidUserCheck.isPaid()) {
            // load ad
            loadInterstitialAd();
        }

        startTimer();


        setupBackButton();
    }

    private void updateProgressText() {
        // One-based for display: index 0 of 12 actions shows "1/12".
        String text = getCurrentIndex() + 1 + "/" + workout.getActions().length;
        progressText.setText(text);
    }



    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes through the same path as back on page 3, so both
                // toggle the quit dialog.
                onBackKey(3);
            }
        });
    }

    private void updateTitle(int progress) {
        if (getActivity() == null) {
            return;
        }

        String actionTitle = getResources().getString(action.getTitleRes());
        // Math.min keeps the shown number from passing count; 10 reps at tick 7 gives (7+1)/2 = 4,
        // so the title reads "4/10" followed by the action title.
        String title = Math.min(adjustCount(progress), count) + "/" + count + "  " + actionTitle;
        titleText.setText(title);
    }

    private void updateProgress(int progress) {
        if (getActivity() == null) {
            return;
        }

        // Scales to the bar's max with float division so fractions survive: 5 of 10 with a max of
        // 100 gives 0.5 × 100 = 50.
        int value = (int) (adjustCount(progress) * 1.0f / count * progressBar.getMax());
        progressBar.setProgress(value);
    }


    // rep-based actions take two ticks per rep
    private int adjustCount(int progress) {
        // Rounds half-reps up: ticks 1 and 2 both give rep 1, and tick 3 gives (3+1)/2 = 2.
        if (repBased) {
            progress += 1;
            progress = progress / 2;
        }
        return progress;
    }

    private void setupActionPose() {
        actionView.setActionPoseResIds(action.getImageRes());
    }

    private void startTimer() {
        // Rep-based actions get twice the ticks at twice the interval, e.g. 10 reps give 20
        // ticks with 2000 passed.
        boolean repBased = action.isRepBased();
        int total = repBased ? count * 2 : count;
        long interval = repBased ? 2000 : 1000;
        timer = new ExerciseTimer(total, interval);
        timer.start();
    }

    private long getDurationMillis() {
        // Must match startTimer's arithmetic: 10 rep-based reps give 20 × 2000 = 40000 ms, 10
        // timed seconds give 10000 ms.
        boolean repBased = action.isRepBased();
        int total = repBased ? count * 2 : count;
        long interval = repBased ? 2000 : 1000;

        return total * interval;
    }

    private void updateAction(int progress) {
        // actionView is set to null in onDestroy, so ticks that arrive after that skip it.
        if (actionView != null) {
            actionView.setCurrentIndex(progress);
        }
    }

    /**
     * Passes both the raw tick and the rep-adjusted count, plus this action's rep count from the
     * plan, to the speaker.
     */
    private void trackProgress(int progress) {
        int adjusted = adjustCount(progress);

        ExerciseSpeaker.getInstance().onExerciseTick(progress, adjusted,
                repBased, workout.getRepCounts()[getCurrentIndex()]);
    }

    private void onProgress(int progress) {
        updateAction(progress);
        updateTitle(progress);
        updateProgress(progress);

        // speak
        trackProgress(progress);
    }

    /**
     * Moves on before saving the duration, so the stored index already points past this action
     * when recordDuration runs; resetRep then clears the speaker's rep state for the next action.
     */
    private void onExerciseFinished() {
        moveToNextExercise();
        // record time
        saveDuration();
        ExerciseSpeaker.getInstance().resetRep();
    }

    private void saveDuration() {
        ProgressStore.getInstance().recordDuration(getDurationMillis());
    }

    private void setKeepScreen(boolean keepOn) {
        if (actionView != null) {
            actionView.setKeepScreenOn(keepOn);
        }
    }

    private void setupPauseButton() {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWorkoutExerciseActivity.showPauseFragment(getActivity().getSupportFragmentManager());
            }
        });
    }


    /**
     * The screen may sleep while paused; resumeTimer turns keep-screen-on back on even when there
     * is no timer.
     */
    private void pauseTimer() {
        if (timer != null) {
            timer.pause();
            setKeepScreen(false);
        }
    }

    private void resumeTimer() {
        if (timer != null) {
            timer.resume();
        }

        setKeepScreen(true);
    }

    @Override
    public void onStateChange(int oldState, int newState) {

        // Only state 3 resumes; any other state pauses the timer and the music and drops pending
        // posts.
        if (newState == 3) {
            checkResume();
        } else {
            pause();
        }
    }


    /**
     * Each tick drives onProgress. onFinish waits one second on the main handler before finishing,
     * so pause, which clears that handler, can cancel the step before it runs.
     */
    private class ExerciseTimer extends CountdownTimer {

        public ExerciseTimer(int totalTicks, long intervalMillis) {
            super(totalTicks, intervalMillis);

            // Resetting the flag here keeps a new timer from inheriting the previous finish.
            timerDone = false;
        }

        @Override
        public void onTick(int ticks, int leftTicks) {
            onProgress(ticks);
        }

        @Override
        public void onFinish() {
            // If pause removes this post, checkResume later sees isFinished with timerDone still
            // false and runs onExerciseFinished itself.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onExerciseFinished();
                    timerDone = true;
                }
            }, 1000);
        }
    }


    private int getPreviousIndex() {
        return dayId-1;
    }

    private int getCurrentIndex() {
        return index;
    }

    private void moveToNextExercise() {
        int actionCount = workout.getActions().length;
        ProgressStore ps = ProgressStore.getInstance();
        int prevIndex = getPreviousIndex();
        int currIndex = getCurrentIndex();

        // After the last action, the stored index returns to 0, the finish page opens and
        // background music stops; otherwise the next index is saved and the break page opens.
        if (ps.isLastAction(currIndex, actionCount)) {
            // reset
            ps.setPlanActionIndex(dayId+100, 0);
            openResultPage();
            ExerciseSpeaker.getInstance().stopBgm();

        } else {
            ps.setPlanActionIndex(dayId+100, currIndex + 1);
            goToNextPage();

        }
    }


    private void goToNextPage() {
        // getActivity is null once the fragment is detached, for example when the delayed finish
        // runs late; then no page is shown, but the index is still saved.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MyWorkoutExerciseActivity.showBreakFragment(activity.getSupportFragmentManager(), false);
        }
    }

    private void openResultPage() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MyWorkoutExerciseActivity.showFinishFragment(activity.getSupportFragmentManager());
        }
    }

    private void showAd() {
        // A loaded Facebook interstitial is shown first; with neither loaded, nothing is shown.
        if (fbInterstitial != null) {
            fbInterstitial.show();
        } else if (admobInterstitial != null) {
            admobInterstitial.show();
        }
    }

    private void showQuitDialog(final Activity activity) {
        // The first callback shows any loaded interstitial and finishes the activity; the second
        // resumes the timer.
        quitDialog = ExerciseDialogs.showDialog(activity, 0, R.string.quit_tips, null, new Runnable() {
            @Override
            public void run() {
                showAd();
                activity.finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // resume timer
                resumeTimer();
            }
        });

        quitDialog.show();

        // The countdown is stopped while the dialog is open.
        pauseTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        checkResume();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post, including the delayed finish from
     * ExerciseTimer.onFinish.
     */
    private void pause() {
        pauseTimer();

        ExerciseSpeaker.getInstance().pauseBgm();

        handler.removeCallbacksAndMessages(null);
    }

    private void checkResume() {
        // Resumes only while page 3 is current, so returning from another page leaves the timer
        // stopped until onStateChange reports 3.
        if (MyWorkoutExerciseActivity.getCurrentPage() == 3) {
            resumeTimer();
            ExerciseSpeaker.getInstance().resumeBgm();

            // Covers a finish whose delayed step was cancelled by pause; timerDone keeps it from
            // running twice.
            if (timer != null && timer.isFinished() && !timerDone) {
                // finished
                onExerciseFinished();
            }
        }
    }


    @Override
    public boolean onBackKey(int page) {
        // Only page 3, this page, is consumed here; other pages return false and are left to the caller.
        if (page == 3) {
            // Pressing back while the dialog shows closes it; otherwise a new dialog opens and
            // pauses the timer.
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
        // The music button appears only when workout_bgm.mp3 exists in the app's files directory,
        // and its activated state starts from the speaker's setting.
        if (isBgmDownloaded(getActivity())) {
            musicButton.setVisibility(View.VISIBLE);
            musicButton.setActivated( speaker.isBgmEnabled() );
            musicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enabled = !musicButton.isActivated();
                    musicButton.setActivated(enabled);

                    speaker.setBgmEnabled(enabled);

                    if (enabled) {
                        // resume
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
        boolean isSpeakMode = speaker.isSpeakMode();
        soundButton.setActivated( isSpeakMode );
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !soundButton.isActivated();
                soundButton.setActivated(enabled);

                // Activated maps to speak level 3, and off maps to level 2; isSpeakMode supplies
                // the starting state.
                int level = enabled ? 3 : 2;
                speaker.setSpeakLevel(level);
            }
        });
    }

    private boolean isBgmDownloaded(Context context) {
        if (context == null) {
            return false;
        }

        File folder = context.getApplicationContext().getFilesDir();
        File target = new File(folder, "workout_bgm.mp3");

        return target.exists();
    }


    private void loadInterstitialAd() {
        // The request is sent only when hasBeenInstalledLongerThan(1) is true; the result comes
        // back through onAdLoaded with placement id 24.
        if (AppUtils.hasBeenInstalledLongerThan(1)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB).load(24, 10, true);
        }
    }


    /**
     * Runs on the main thread. Placement 6 results show a native banner; placement 24 results
     * store an interstitial for showAd, replacing any earlier one of the same type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int reqId = event.getPlacementId();
        AdResult result = event.getResult();
        AdType type = result.getType();

        if (reqId == 6) {
            if (type == AdType.FB_NATIVE_BANNER) {
                showNativeBanner(result.getNativeBannerAd());
            }
        } else if (reqId == 24) {
            if (type == AdType.ADMOB_INTERSTITIAL) {
                admobInterstitial = result.getAdmobInterstitial();
            } else if (type == AdType.FB_INTERSTITIAL) {
                fbInterstitial = result.getFbInterstitial();
            }
        }
    }


    /**
     * Reveals the container hidden in onViewCreated and lets NativeAdBinder fill it.
     */
    private void showNativeBanner(NativeBannerAd adView) {
        adContainer.setVisibility(View.VISIBLE);

        NativeAdBinder binder = new NativeAdBinder();
        binder.bind(adView, adContainer);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the animation and the countdown and drops both references, so later callbacks find
        // null; the Facebook interstitial is destroyed as well.
        if (actionView != null) {
            actionView.stop();
        }
        if (timer != null) {
            timer.stop();
        }
        actionView = null;
        timer = null;

        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }

        EventBus.getDefault().unregister(this);
    }
}
