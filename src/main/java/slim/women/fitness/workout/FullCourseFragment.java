/*
 * Shows the course screen: shortcut buttons and plan cards in a scroll view, each opening another
 * activity when tapped. The fragment is the click listener for every button and card cover, and
 * onClick picks the target from the view id. It stays registered with the EventBus from onCreate
 * to onDestroy. It resets the card titles on a LanguageWrapper event and posts the shared
 * ScrollEvent as the scroll view moves. After layout, six cards are resized to a fixed
 * width-to-height ratio.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.language.holder.LanguageWrapper;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.meal.MealplanActivity;
import slim.women.fitness.workout.steps.StepActivity;
import slim.women.fitness.workout.wlibrary.MyWorkoutActivity;
import slim.women.fitness.workout.wlibrary.WlibraryActivity;

public class FullCourseFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = CourseFragment.class.getSimpleName();
    /**
     * Set in onCreateView and read again by onLanguageChange, so that handler relies on the view
     * having been created.
     */
    private View rootView;

    private View myWorkoutButton;
    private View dietButton;
    private View workoutLibraryButton;
    private View stepButton;

    /**
     * Card containers, kept only so they can be resized after layout; taps go to their separate
     * _cover views.
     */
    private View asbItem;
    private View legItem;
    private View coreItem;
    private View buttItem;
    private View warmupItem;
    private View yogaItem;
    private View myWorkoutItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so the subscription lasts until
        // onDestroy, even while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_course_new, container,
            false);

        myWorkoutButton = rootView.findViewById(R.id.course_myworkout);
        dietButton = rootView.findViewById(R.id.course_diet);
        workoutLibraryButton = rootView.findViewById(R.id.course_workoutlibrary);
        stepButton = rootView.findViewById(R.id.course_step);

        asbItem = rootView.findViewById(R.id.course_asb_item);
        legItem = rootView.findViewById(R.id.course_leg_item);
        coreItem = rootView.findViewById(R.id.course_core_item);
        buttItem = rootView.findViewById(R.id.course_butt_item);
        warmupItem = rootView.findViewById(R.id.course_warmup_item);
        yogaItem = rootView.findViewById(R.id.course_yoga_item);
        myWorkoutItem = rootView.findViewById(R.id.course_myworkout_item);


        myWorkoutButton.setOnClickListener(this);
        dietButton.setOnClickListener(this);
        workoutLibraryButton.setOnClickListener(this);
        stepButton.setOnClickListener(this);

        // The cover views, not the item views, take the clicks, which is why onClick matches on
        // the _cover ids.
        rootView.findViewById(R.id.course_asb_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_leg_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_core_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_butt_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_warmup_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_yoga_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_myworkout_item_cover).setOnClickListener(this);

        // The cast requires the layout's root to be a ScrollView; any other root throws
        // ClassCastException here.
        final ScrollView scrollView = (ScrollView) rootView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Scrolling 120 px down posts offset -120 with source 1. The one ScrollEvent
                    // instance is overwritten on every post, so subscribers must read its fields
                    // when it is delivered and not keep it.
                    ScrollEvent.instance.offset = -scrollView.getScrollY();
                    ScrollEvent.instance.source = 1;
                    EventBus.getDefault().post(ScrollEvent.instance);
                }
            }
        );

        // Deferred with post so the width is read after layout; read directly in onCreateView it
        // would still be 0.
        asbItem.post(new Runnable() {
            @Override
            public void run() {
                // Height is width × 441 / 1025 in float and then truncated; a width of 1080 px
                // gives 464 px.
                int height = (int) (asbItem.getWidth() * 441f / 1025);
                // New LinearLayout params replace the old ones, so the parent is expected to be a
                // LinearLayout. The 8 dp bottom margin is set here because fresh params carry no
                // margin from the XML.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.bottomMargin = AppUtils.dpToPx(8);
                asbItem.setLayoutParams(lp);
            }
        });

        // The leg, core, butt, warm-up and yoga cards get the same ratio and the same 8 dp bottom
        // margin as the abs card.
        legItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) (legItem.getWidth() * 441f / 1025);
                legItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.bottomMargin = AppUtils.dpToPx(8);
                legItem.setLayoutParams(lp);
            }
        });

        coreItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) (coreItem.getWidth() * 441f / 1025);
                coreItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.bottomMargin = AppUtils.dpToPx(8);
                coreItem.setLayoutParams(lp);
            }
        });

        buttItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) (buttItem.getWidth() * 441f / 1025);
                buttItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.bottomMargin = AppUtils.dpToPx(8);
                buttItem.setLayoutParams(lp);
            }
        });

        warmupItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) (warmupItem.getWidth() * 441f / 1025);
                warmupItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.bottomMargin = AppUtils.dpToPx(8);
                warmupItem.setLayoutParams(lp);
            }
        });

        yogaItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) (yogaItem.getWidth() * 441f / 1025);
                yogaItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
                lp.bottomMargin = AppUtils.dpToPx(8);
                yogaItem.setLayoutParams(lp);
            }
        });

        return rootView;

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching onCreate; otherwise EventBus would keep
        // the fragment and deliver to it after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads no data from the event. It sets each of the six plan titles again from its string
     * resource, so the text follows the current locale.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageWrapper event) {
        ((TextView) rootView.findViewById(R.id.course_abs_title)).setText(R.string.special_abs_title);
        ((TextView) rootView.findViewById(R.id.course_leg_title)).setText(R.string.special_leg_title);
        ((TextView) rootView.findViewById(R.id.course_core_title)).setText(R.string.special_core_title);
        ((TextView) rootView.findViewById(R.id.course_butt_title)).setText(R.string.special_butt_title);
        ((TextView) rootView.findViewById(R.id.course_warmup_title)).setText(R.string.special_warmup_title);
        ((TextView) rootView.findViewById(R.id.course_yoga_title)).setText(R.string.special_yoga_title);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Ids without a case fall through and do nothing.
        switch (v.getId()) {
            // The header button and the card cover both open MyWorkoutActivity with the same
            // argument, 0.
            case R.id.course_myworkout:
            case R.id.course_myworkout_item_cover:
                activity.startActivity(MyWorkoutActivity.newIntent(activity, 0));
                break;

            case R.id.course_diet:
                activity.startActivity(new Intent(activity, MealplanActivity.class));
                break;

            case R.id.course_workoutlibrary:
                activity.startActivity(new Intent(activity, WlibraryActivity.class));
                break;

            case R.id.course_step:
                activity.startActivity(new Intent(activity, StepActivity.class));
                break;

            // Each plan card opens SpecialActivity with 0 and its own plan id. In order, abs, leg,
            // core, butt, warm-up and yoga map to PLAN_1001 through PLAN_1006.
            case R.id.course_asb_item_cover:
                activity.startActivity(SpecialActivity.newIntent(activity, 0, WorkoutPlan.PLAN_1001.getPlanId()));
                break;

            case R.id.course_leg_item_cover:
                activity.startActivity(SpecialActivity.newIntent(activity, 0, WorkoutPlan.PLAN_1002.getPlanId()));
                break;

            case R.id.course_core_item_cover:
                activity.startActivity(SpecialActivity.newIntent(activity, 0, WorkoutPlan.PLAN_1003.getPlanId()));
                break;

            case R.id.course_butt_item_cover:
                activity.startActivity(SpecialActivity.newIntent(activity, 0, WorkoutPlan.PLAN_1004.getPlanId()));
                break;

            case R.id.course_warmup_item_cover:
                activity.startActivity(SpecialActivity.newIntent(activity, 0, WorkoutPlan.PLAN_1005.getPlanId()));
                break;

            case R.id.course_yoga_item_cover:
                activity.startActivity(SpecialActivity.newIntent(activity, 0, WorkoutPlan.PLAN_1006.getPlanId()));
                break;
        }
    }

}
