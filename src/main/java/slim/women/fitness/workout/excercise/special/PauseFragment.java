/*
 * Shows the current action's pose animation, title and description while the exercise is paused,
 * and removes itself when the user taps close, taps resume or presses back. It reads the same plan
 * and saved index as the exercise page, so it shows the step that was running. Leaving it always
 * stops the video player first. For users not marked paid it requests a medium rectangle ad for
 * placement 5 and places it in the anchor when the matching event-bus result arrives. It listens
 * on the bus from onCreate to onDestroy.
 */
package slim.women.fitness.workout.excercise.special;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.model.AdType;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.video.VideoPlayer;

public class PauseFragment extends Fragment implements BackKeyListener {
    public static Fragment newInstance() {
        return new PauseFragment();
    }

    private ActionView actionView;
    private View closeButton;
    private View resumeButton;
    private TextView titleText;
    private TextView descText;
    private ViewGroup adAnchor;

    private int currentIndex;
    private WorkoutPlan actionGroup;
    private WorkoutAction currentAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        EventBus.getDefault().register(this);
        // Runs before the views exist, so onViewCreated can fill them from currentAction.
        loadExercise();
        if (!PaidUserCheck.isPaid()) {
            loadMediumRectangleAd();
        }
    }

    private void loadExercise() {
        final int dayId = SpecialExerciseActivity.getDayId();
        actionGroup = WorkoutPlans.getPlan(dayId);
        currentIndex = ProgressStore.getInstance().getPlanActionIndex(dayId);
        // A saved index past the end of the actions array throws here.
        currentAction = actionGroup.getActions()[currentIndex];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        adAnchor = (ViewGroup) view.findViewById(R.id.pause_ad_anchor);

        bindCloseButton();
        startPoseAnimation();
        bindResumeButton();
        showTitleAndDesc();
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeExercise();
            }
        });
    }

    private void startPoseAnimation() {
        actionView.setActionPoseResIds(currentAction.getImageRes());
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
     * Stops any video started from the exercise page, then removes this fragment through
     * SpecialExerciseActivity; the close and resume buttons and the back key all end here.
     */
    private void resumeExercise() {
        VideoPlayer.getInstance().stop();
        SpecialExerciseActivity.removeFragment(getFragmentManager(), this);
    }

    private void showTitleAndDesc() {
        final int actionTitle = currentAction.getTitleRes();
        // The int overload of setText takes a string resource id, so these values are resource
        // ids, not text.
        titleText.setText(actionTitle);

        final int actionDesc = currentAction.getDescRes();
        descText.setText(actionDesc);
    }

    private void loadMediumRectangleAd() {
        AdmobBannerLoader adLoader = new AdmobBannerLoader(AdType.ADMOB_MEDIUM_RECTANGLE, false);
        adLoader.load(5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        final int adId = event.getPlacementId();
        AdResult adResult = event.getResult();
        final AdType adType = adResult.getType();
        // Only a medium rectangle for placement 5 is attached; every other placement or type is
        // dropped.
        if (adId != 5) {
            return;
        }

        if (adType != AdType.ADMOB_MEDIUM_RECTANGLE) {
            return;
        }
        attachAd(adResult.getAdView());
    }

    private void attachAd(View adView) {
        // An Android view can have only one parent, and addView throws for a view that already has
        // one, so a loaded ad view still inside another layout is detached first.
        final ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
        adAnchor.addView(adView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackKey(int entry) {
        // On every entry the key resumes the exercise and is consumed, unlike ExerciseFragment,
        // which handles only entry 3.
        resumeExercise();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pose animation started in startPoseAnimation, and unregistering here matches
        // the register in onCreate.
        actionView.stop();
        EventBus.getDefault().unregister(this);
    }

}
