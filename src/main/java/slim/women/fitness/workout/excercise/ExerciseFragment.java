/*
 * Runs one action of a day's workout. It reads the day and the stored action index from
 * ProgressStore and drives a countdown. Each tick updates the pose view, title, progress bar and
 * spoken cues. When the countdown ends it records the planned duration, moves the stored progress
 * on and opens either the break page or the finish page. Entry changes from the activity and the
 * fragment lifecycle both pause and resume the timer, the background music and the pending delayed
 * step, and timerFinished keeps a step from completing twice. Interstitials that arrive over
 * EventBus are held and shown when the user quits.
 */
package slim.women.fitness.workout.excercise;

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
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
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
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.sound.ExerciseSpeaker;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.video.VideoHelper;
import slim.women.fitness.workout.video.VideoPlayer;

public class ExerciseFragment extends Fragment implements BackKeyListener, ExerciseStateListener {

  private TextView progressText;
  private TextView titleText;
  private ProgressBar progressBar;
  private ImageView backButton;

  private ActionView actionView;
  private ExerciseTimer timer;

  private View pauseButton;
  private View musicButton;
  private View soundButton;

  private Dialog quitDialog;
  private ViewGroup adContainer;

  /**
   * Main-looper handler that holds the delayed completeStep posted by ExerciseTimer.onFinish.
   * pause() clears it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * 1-based day id. getDayPosition subtracts one to compare it with the 0-based day index that
   * ProgressStore keeps.
   */
  private int dayNumber;
  private int actionIndex;

  private WorkoutPlan plan;
  private WorkoutAction action;

  private com.google.android.gms.ads.InterstitialAd admobInterstitial;
  private InterstitialAd fbInterstitial;

  /**
   * For a rep-based action this is the number of reps. Otherwise it is the number of one-second
   * ticks, taken from WorkoutPlan.getRepCount for this action.
   */
  private int totalCount;
  private boolean repBased;
  /**
   * Set once the finishing step has run for the current timer, and reset to false by each new
   * ExerciseTimer. The delayed post and resumeIfActive both check it, so the step runs only once.
   */
  private boolean timerFinished;

  public static Fragment newInstance() {
    return new ExerciseFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy, so ad events reach onAdLoaded for the fragment's
    // whole life.
    EventBus.getDefault().register(this);
    StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
  }

  /**
   * Must run before any view update, since they all read plan, action and totalCount. The stored
   * per-plan index must lie inside the plan's actions array.
   */
  private void loadExercise() {
    dayNumber = ExerciseActivity.getCurrentDayId();
    plan = WorkoutPlans.getPlan(dayNumber);
    ProgressStore store = ProgressStore.getInstance();
    actionIndex = store.getPlanActionIndex(dayNumber);
    action = plan.getActions()[actionIndex];

    totalCount = WorkoutPlan.getRepCount(plan, actionIndex);
    repBased = action.isRepBased();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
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
    adContainer = (ViewGroup) view.findViewById(R.id.ad_content_view);
    backButton = (ImageView) view.findViewById(R.id.exercise_back_btn);
    adContainer.setVisibility(View.GONE);

    // The video button opens the pause page before it starts playback. The pause page stops the
    // player when it closes, and this page is held paused meanwhile because its entry is no longer
    // 3.
    view.findViewById(R.id.exercise_video_btn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (VideoHelper.isAvailable()) {
          ExerciseActivity.showPauseFragment(getActivity().getSupportFragmentManager());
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
    // loadExercise comes first because every update below reads plan, action and totalCount. Each
    // view starts from tick 0.
    loadExercise();

    updateProgressText();
    updateTitle(0);
    updateProgressBar(0);
    showPoses();
    bindPauseButton();
    updateActionView(0);

    bindMusicButton();
    bindSoundButton();

    if (!PaidUserCheck.isPaid()) {
      loadInterstitialAd();
    }

    // The timer starts only after the views show their tick-0 state, so the first tick updates an
    // already-filled screen.
    startTimer();

    bindBackButton();
  }

  private void updateProgressText() {
    // Shown 1-based. For example, index 2 in a plan of 8 actions reads "3/8".
    int cur = getActionIndex() + 1;
    String content = cur + "/" + plan.getActions().length;
    progressText.setText(content);
  }

  private void bindBackButton() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back arrow goes through the same path as back on entry 3, so it toggles the quit dialog.
        onBackKey(3);
      }
    });
  }

  private void updateTitle(int curCount) {
    if (getActivity() == null) {
      return;
    }

    int titleRes = action.getTitleRes();
    String title = getResources().getString(titleRes);
    // The clamp keeps the shown count from passing totalCount, whatever tick value arrives.
    int current = adjustedCount(curCount);
    current = Math.min(current, totalCount);
    String content = current + "/" + totalCount + "  " + title;
    titleText.setText(content);
  }

  private void updateProgressBar(int curCount) {
    if (getActivity() == null) {
      return;
    }

    // Float division, so partial progress shows. Example: 12 reps at tick 7 gives rep 4, which is
    // 4/12 of the bar, or 33 on a bar whose max is 100.
    float factor = adjustedCount(curCount) * 1.0f / totalCount;
    int progress = (int) (factor * progressBar.getMax());
    progressBar.setProgress(progress);
  }

  /**
   * Rep-based actions tick twice per rep, so ticks are halved rounding up. 5 ticks read as rep
   * 3, and 6 also read as rep 3.
   */
  private int adjustedCount(int curCount) {
    if (repBased) {
      curCount++;
      curCount /= 2;
    }
    return curCount;
  }

  private void showPoses() {
    int[] imageRes = action.getImageRes();
    actionView.setActionPoseResIds(imageRes);
  }

  private void startTimer() {
    // Rep-based actions run twice the ticks at 2 s each. For example, 12 reps give 24 ticks, 48
    // s in all.
    boolean repBased = action.isRepBased();

    int count = repBased ? totalCount * 2 : totalCount;
    long interval = repBased ? 2000L : 1000L;
    timer = new ExerciseTimer(count, interval);
    timer.start();
  }

  /**
   * Gives the planned length, not the elapsed time. It uses the same count and interval as
   * startTimer: 12 reps give 24 × 2000 = 48000 ms, and a 30-second timed action gives 30 × 1000 =
   * 30000 ms.
   */
  private long computeDurationMillis() {
    boolean repBased = action.isRepBased();

    int count = repBased ? totalCount * 2 : totalCount;
    long interval = repBased ? 2000L : 1000L;
    return count * interval;
  }

  private void updateActionView(int curCount) {
    if (actionView != null) {
      actionView.setCurrentIndex(curCount);
    }
  }

  /**
   * The speaker gets the raw tick, the derived rep, the mode and this action's rep count from the
   * plan.
   */
  private void reportProgress(int curCount) {
    int adjustedCount = adjustedCount(curCount);

    ExerciseSpeaker.getInstance()
        .onExerciseTick(curCount, adjustedCount, repBased, plan.getRepCounts()[getActionIndex()]);
  }

  /**
   * One tick's full update. updateTitle and updateProgressBar return early once the fragment has
   * no activity.
   */
  private void refreshProgress(int curCount) {
    updateActionView(curCount);
    updateTitle(curCount);
    updateProgressBar(curCount);
    reportProgress(curCount);
  }

  /**
   * advanceAction saves the progress and navigates first. The planned duration is then saved on a
   * background thread, and the speaker's rep count is reset for the next action.
   */
  private void completeStep() {
    advanceAction();

    recordDuration();

    ExerciseSpeaker.getInstance().resetRep();
  }

  private void recordDuration() {
    ProgressStore.getInstance().recordDuration(computeDurationMillis());
  }

  private void setScreenOn(boolean on) {
    if (actionView != null) {
      actionView.setKeepScreenOn(on);
    }
  }

  private void bindPauseButton() {
    pauseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ExerciseActivity.showPauseFragment(getActivity().getSupportFragmentManager());
      }
    });
  }

  private void pauseTimer() {
    if (timer != null) {
      timer.pause();
      setScreenOn(false);
    }
  }

  /**
   * The screen is kept on even when no timer exists, unlike pauseTimer, which acts only when there
   * is one.
   */
  private void resumeTimer() {
    if (timer != null) {
      timer.resume();
    }
    setScreenOn(true);
  }

  /**
   * Entry 3 is this exercise page. Any other entry (break, pause or finish) halts the timer, the
   * music and the pending step.
   */
  @Override
  public void onStateChange(int lastEntry, int currentEntry) {
    // 如果进入展示页面
    if (currentEntry == 3) {
      // 恢复继续运动
      resumeIfActive();
    } else {
      // 否则暂停所有操作
      pause();
    }
  }

  /**
   * Three cases, shown for a plan of 8 actions. Index 7 on day 30 (position 29) finishes the whole
   * program. Index 7 on an earlier day finishes that day. Index 3 moves to index 4 and opens the
   * break page. The global day and action counters move only when this day is the one the stored
   * progress points at, so redoing an earlier day changes only the per-plan index.
   */
  private void advanceAction() {
    int actionCount = plan.getActions().length;

    ProgressStore store = ProgressStore.getInstance();
    int dayIndex = getDayPosition();
    int actionIndex = getActionIndex();
    if (store.isLastDayFinished(dayIndex, actionIndex, actionCount)) { // 已是最后一天
      if (isCurrentProgressDay()) {
        store.resetProgress();
      }
      // The per-plan index, keyed by the plan's id, goes back to 0 so the plan starts from its
      // first action next time.
      store.setPlanActionIndex(plan.getPlanId(), 0);

      openFinishPage();

      ExerciseSpeaker.getInstance().stopBgm();
    } else if (store.isLastAction(actionIndex, actionCount)) {
      // 当天的运动完成后
      if (isCurrentProgressDay()) {
        store.advanceDay();
      }
      store.setPlanActionIndex(plan.getPlanId(), 0);

      // 展示运动完成画面
      openFinishPage();

      ExerciseSpeaker.getInstance().stopBgm();
    } else { // 当天还没完成
      if (isCurrentProgressDay()) {
        store.advanceAction();
      }

      // The pre-increment changes the local copy, which is saved as the next index. The field
      // keeps its old value.
      store.setPlanActionIndex(plan.getPlanId(), ++actionIndex);

      // 运动跳到下一个动作
      openNextExercise();
    }
  }

  private void openNextExercise() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      ExerciseActivity.showBreakFragment(activity.getSupportFragmentManager(), false);
    }
  }

  private void openFinishPage() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      ExerciseActivity.showFinishFragment(activity.getSupportFragmentManager());
    }
  }

  /**
   * The dialog is shown first and the timer is paused right after. One callback shows a held
   * interstitial and then finishes the activity. The other resumes the timer.
   */
  private void showQuitDialog(final Activity activity) {
    quitDialog = ExerciseDialogs
        .showDialog(activity, 0, R.string.quit_tips, null, new Runnable() {
          @Override
          public void run() {
            showInterstitial();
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
   * A Facebook interstitial takes priority over an AdMob one. If neither has loaded, nothing is
   * shown.
   */
  private void showInterstitial() {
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
    resumeIfActive();
  }

  /**
   * Removing every handler callback drops a completeStep already posted by onFinish.
   * resumeIfActive then runs that step itself.
   */
  private void pause() {
    pauseTimer();
    ExerciseSpeaker.getInstance().pauseBgm();

    // 移除尚未执行的延迟任务
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * This resumes only while entry 3 is current, so onResume under the pause or break page leaves
   * everything stopped.
   */
  private void resumeIfActive() {
    if (ExerciseActivity.getCurrentEntry() == 3) {
      resumeTimer();
      ExerciseSpeaker.getInstance().resumeBgm();

      // 如果前面播放结束了，需要继续走一个step
      if (timer != null && timer.isFinished() && !timerFinished) {
        completeStep();
        timerFinished = true;
      }
    }
  }

  @Override
  public boolean onBackKey(int entry) {

    // Entry 3, this page, toggles the quit dialog. Other entries return false and are left to the caller.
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

  /**
   * The music button is hidden unless a background music file exists. Its activated state mirrors
   * the speaker's music setting, and a click flips that setting and starts or pauses playback at
   * once.
   */
  private void bindMusicButton() {
    final ExerciseSpeaker speaker = ExerciseSpeaker.getInstance();
    if (hasBgmFile(getActivity())) {
      musicButton.setVisibility(View.VISIBLE);
      musicButton.setActivated(speaker.isBgmEnabled());
      musicButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          boolean isOn = !musicButton.isActivated();
          musicButton.setActivated(isOn);
          speaker.setBgmEnabled(isOn);
          if (isOn) {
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

  /**
   * The activated state maps to speak level 3 and the off state to level 2. Each click flips the
   * state and applies the new level straight away.
   */
  private void bindSoundButton() {
    final ExerciseSpeaker speaker = ExerciseSpeaker.getInstance();
    boolean isOn = speaker.isSpeakMode();
    soundButton.setActivated(isOn);
    soundButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean on = !soundButton.isActivated();
        soundButton.setActivated(on);
        int speakLevel = on ? 3 : 2;
        speaker.setSpeakLevel(speakLevel);
      }
    });
  }

  private boolean hasBgmFile(Context context) {
    if (context == null) {
      return false;
    }

    // The file is looked up under a fixed name in the app's private files directory. A null
    // context counts as no file.
    File filesDir = context.getApplicationContext().getFilesDir();
    File bgmFile = new File(filesDir, "workout_bgm.mp3");
    return bgmFile.exists();
  }

  private void loadInterstitialAd() {
    // Requested only once AppUtils.hasBeenInstalledLongerThan(1) holds. Placement 9 is matched
    // in onAdLoaded.
    if (AppUtils.hasBeenInstalledLongerThan(1)) {
      StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB).load(9, true);
    }
  }

  /**
   * Placement 6 carries a Facebook native banner, which is shown in the container hidden at
   * startup. Placement 9 carries the interstitial, and a later load replaces the held ad of the
   * same network.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAdLoaded(AdLoadedEvent adLoadedEvent) {
    int placementId = adLoadedEvent.getPlacementId();
    AdResult result = adLoadedEvent.getResult();
    AdType adType = result.getType();
    if (placementId == 6) {
      if (adType == AdType.FB_NATIVE_BANNER) {
        NativeBannerAd nativeBanner = result.getNativeBannerAd();
        showNativeBanner(nativeBanner);
      }
    } else if (placementId == 9) {
      if (adType == AdType.ADMOB_INTERSTITIAL) {
        admobInterstitial = result.getAdmobInterstitial();
      } else if (adType == AdType.FB_INTERSTITIAL) {
        fbInterstitial = result.getFbInterstitial();
      }
    }
  }

  private void showNativeBanner(NativeBannerAd nativeBannerAd) {
    adContainer.setVisibility(View.VISIBLE);
    NativeAdBinder nativeAdBinder = new NativeAdBinder();
    nativeAdBinder.bind(nativeBannerAd, adContainer);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Stops the pose animation and the timer, then nulls them so that later pause and resume calls
   * see null and skip. It also destroys the Facebook ad and undoes the EventBus registration from
   * onCreate.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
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

  /**
   * Forwards countdown ticks to refreshProgress. Building a new timer resets timerFinished for the
   * new run.
   */
  private class ExerciseTimer extends CountdownTimer {

    public ExerciseTimer(int repCount, long interval) {
      super(repCount, interval);
      timerFinished = false;
    }

    @Override
    public void onTick(int finishedReps, int remainReps) {
      refreshProgress(finishedReps);
    }

    @Override
    public void onFinish() {
      // The step waits one second after the last tick before it moves on. pause() can still cancel
      // it within that second.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          completeStep();
          timerFinished = true;
        }
      }, 1000);
    }
  }

  private int getDayPosition() {
    return dayNumber - 1;
  }

  private int getActionIndex() {
    return actionIndex;
  }

  /**
   * True when this fragment's day is the one the global progress is on.
   */
  private boolean isCurrentProgressDay() {
    return ProgressStore.getInstance().getCurrentDayIndex() == getDayPosition();
  }
}
