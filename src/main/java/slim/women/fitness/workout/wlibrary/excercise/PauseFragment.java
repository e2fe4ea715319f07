/*
 * Shows the paused action's title, description and looping pose while an exercise is interrupted,
 * and closes itself on the close button, the resume button or the back key. It reads the same day
 * id and stored index, under key dayId + 100, as ExerciseFragment, so it shows the action that
 * page stored. Closing stops any playing video and removes this fragment through
 * MyWorkoutExerciseActivity. When the user is not paid, it requests an AdMob medium rectangle in
 * onCreate and adds it to its anchor when the EventBus delivers the result.
 */
package slim.women.fitness.workout.wlibrary.excercise;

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
import slim.women.fitness.workout.excercise.BackKeyListener;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.video.VideoPlayer;

public class PauseFragment extends Fragment implements BackKeyListener {

    public static Fragment newInstance() {
        return new PauseFragment();
    }

    private View closeButton;
    private View resumeButton;
    private TextView titleText, descText;
    private ViewGroup adContainer;

    private ActionView actionView;

    private WorkoutPlan workout;
    private int index;
    private WorkoutAction action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);

        // Registered before loadAd so the banner result can be received; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Runs in onCreate, before any view exists, because the setup in onViewCreated reads
        // action.
        loadExercise();

        if (!PaidUserCheck.isPaid()) {
            // load ad
            loadAd();
        }
    }

    private void loadExercise() {
        int dayId = MyWorkoutExerciseActivity.getDayId();
        workout = MyWorkoutExerciseActivity.loadActions(dayId );
        index = ProgressStore.getInstance().getPlanActionIndex(dayId + 100 );
        action = workout.getActions()[index];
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
        adContainer = (ViewGroup) view.findViewById(R.id.pause_ad_anchor);

        setupCloseButton();
        setupAction();
        setupResumeButton();
        bindText();
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeWorkout();
            }
        });
    }

    private void setupAction() {
        actionView.setActionPoseResIds(action.getImageRes());
        // Starts the pose animation at once; onDestroy stops it.
        actionView.start();
    }

    private void setupResumeButton() {
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeWorkout();
            }
        });
    }

    /**
     * Shared by the close button, the resume button and the back key. Stopping the video covers
     * the case where ExerciseFragment opened this page to play one.
     */
    private void resumeWorkout() {
        VideoPlayer.getInstance().stop();
        MyWorkoutExerciseActivity.removeFragment(getFragmentManager(), this);
    }

    private void bindText() {
        int titleRes = action.getTitleRes();
        titleText.setText(titleRes);
        int descRes = action.getDescRes();
        descText.setText(descRes);
    }

    private void loadAd() {
        AdmobBannerLoader loader = new AdmobBannerLoader(AdType.ADMOB_MEDIUM_RECTANGLE, false);
        loader.load(5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int reqId = event.getPlacementId();
        AdResult result = event.getResult();
        AdType type = result.getType();

        // Only placement 5 medium rectangles are added; other events, including those meant for
        // ExerciseFragment, are ignored.
        if (reqId == 5) {
            if (type == AdType.ADMOB_MEDIUM_RECTANGLE) {
                View view = result.getAdView();
                addAdView(view);
            }
        }
    }

    private void addAdView(View adView) {

        // An Android view can have only one parent, so the ad is detached from any earlier
        // container before being added here.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }

        adContainer.addView(adView);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public boolean onBackKey(int page) {
        // Consumes back on every page by resuming the workout.
        resumeWorkout();

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // actionView is assigned in onViewCreated, so this relies on the view having been created.
        actionView.stop();
        EventBus.getDefault().unregister(this);
    }
}
