/*
 * Shows the current action's poses, title and description while the exercise is paused, with an
 * AdMob medium rectangle for unpaid users. The action is read in onCreate from the same day id and
 * stored per-plan index the exercise page uses. It must be loaded before onViewCreated binds the
 * views, because the bindings read it. Close, resume and the back key all use the same exit, which
 * stops any video started from the exercise page and removes this fragment.
 */
package slim.women.fitness.workout.excercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.model.AdType;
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
import slim.women.fitness.workout.video.VideoPlayer;

public class PauseFragment extends Fragment implements BackKeyListener {

  private ActionView actionView;

  private WorkoutPlan plan;
  private int actionIndex;
  private WorkoutAction action;

  private View closeButton;
  private View resumeButton;
  private TextView titleText;
  private TextView descText;
  private ViewGroup adContainer;

  public static Fragment newInstance() {
    return new PauseFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
    EventBus.getDefault().register(this);

    // This runs in onCreate, before any view exists, because setupActionView and bindText both
    // read action.
    loadAction();

    if (!PaidUserCheck.isPaid()) {
      loadAd();
    }
  }

  private void loadAction() {
    int currentDay = ExerciseActivity.getCurrentDayId();
    plan = WorkoutPlans.getPlan(currentDay);

    // The stored index must lie inside the plan's actions array, or the lookup below throws.
    actionIndex = ProgressStore.getInstance().getPlanActionIndex(currentDay);
    // Without a plan, action stays null.
    if (plan != null) {
      action = plan.getActions()[actionIndex];
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_pause, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    actionView = (ActionView) view.findViewById(R.id.pause_action_view);
    closeButton = view.findViewById(R.id.pause_close_btn);
    resumeButton = view.findViewById(R.id.pause_resume_btn);
    titleText = (TextView) view.findViewById(R.id.pause_title);
    descText = (TextView) view.findViewById(R.id.pause_desc);
    adContainer = (ViewGroup) view.findViewById(R.id.pause_ad_anchor);

    bindCloseButton();
    setupActionView();
    bindResumeButton();
    bindText();
  }

  private void bindCloseButton() {
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resumeExercise();
      }
    });
  }

  /**
   * The pose animation started here is stopped in onDestroy.
   */
  private void setupActionView() {
    int[] imageRes = action.getImageRes();
    actionView.setActionPoseResIds(imageRes);
    actionView.start();
  }

  private void bindResumeButton() {
    resumeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resumeExercise();
      }
    });
  }

  /**
   * Stops the video that the exercise page's video button may have started, then removes this
   * fragment through the activity's helper.
   */
  private void resumeExercise() {
    VideoPlayer.getInstance().stop();
    ExerciseActivity.removeFragment(getFragmentManager(), this);
  }

  private void bindText() {
    int title = action.getTitleRes();
    titleText.setText(title);

    int desc = action.getDescRes();
    descText.setText(desc);
  }

  /**
   * Requests placement 5, the only placement onAdLoaded accepts here.
   */
  private void loadAd() {
    AdmobBannerLoader adLoader = new AdmobBannerLoader(AdType.ADMOB_MEDIUM_RECTANGLE, false);
    adLoader.load(5);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAdLoaded(AdLoadedEvent adLoadedEvent) {
    int placementId = adLoadedEvent.getPlacementId();
    AdResult result = adLoadedEvent.getResult();
    AdType adType = result.getType();
    // Placement 5 matches loadAd.
    if (placementId == 5) {
      if (adType == AdType.ADMOB_MEDIUM_RECTANGLE) {
        View adContentView = result.getAdView();
        attachAdView(adContentView);
      }
    }
  }

  /**
   * A view can have only one parent, and addView throws IllegalStateException if the ad view is
   * still attached elsewhere. It is detached first.
   */
  private void attachAdView(View adContentView) {
    ViewGroup parent = (ViewGroup) adContentView.getParent();
    if (parent != null) {
      parent.removeView(adContentView);
    }

    adContainer.addView(adContentView);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Every entry is consumed, and the key acts like the resume button.
   */
  @Override
  public boolean onBackKey(int entry) {
    resumeExercise();
    return true;
  }

  /**
   * Stops the animation begun in setupActionView and undoes the EventBus registration from
   * onCreate.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    actionView.stop();
    EventBus.getDefault().unregister(this);
  }
}
