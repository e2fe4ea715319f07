/*
 * Shows the workout course cards, sizes each card after layout, and opens the matching plan when a
 * card's cover is tapped. The fragment stays on the default EventBus from onCreate to onDestroy.
 * While registered, it retitles the cards on LanguageWrapper events and posts a shared ScrollEvent
 * whenever its scroll view moves. rootView is set in onCreateView and read again later by the
 * language handler.
 */
package slim.women.fitness.workout;

import android.os.Bundle;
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

public class CourseFragment extends android.support.v4.app.Fragment implements View.OnClickListener {


    public static final String TAG = "c";

    /**
     * This view is cast to ScrollView in onCreateView, so the layout's root must be a ScrollView
     * or the cast throws ClassCastException.
     */
    private View rootView;
    private View asbItem;
    private View legItem;
    private View coreItem;
    private View buttItem;
    private View warmupItem;
    private View myWorkoutItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration covers the fragment's whole life and is paired with unregister in
        // onDestroy. Without that unregister, EventBus would keep delivering events to a destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course, container, false);
        asbItem = rootView.findViewById(R.id.course_asb_item);
        legItem = rootView.findViewById(R.id.course_leg_item);
        coreItem = rootView.findViewById(R.id.course_core_item);
        buttItem = rootView.findViewById(R.id.course_butt_item);
        warmupItem = rootView.findViewById(R.id.course_warmup_item);
        myWorkoutItem = rootView.findViewById(R.id.course_myworkout_item);

        //CLICK
        rootView.findViewById(R.id.course_asb_item_cover).setOnClickListener(this);
        // Clicks go to the cover views rather than the items themselves, and onClick tells the
        // covers apart by their ids.
        rootView.findViewById(R.id.course_leg_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_core_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_butt_item_cover).setOnClickListener(this);
        rootView.findViewById(R.id.course_warmup_item_cover).setOnClickListener(this);
        //SCROLL
        final ScrollView scrollView = (ScrollView) rootView;
        // Fires on every scroll change and reuses one ScrollEvent instance, so receivers should
        // read its fields when it arrives rather than keep the object. offset is the negated
        // scroll position, so 300 px scrolled down gives -300, and source is always 1 from here.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ScrollEvent.instance.offset = -scrollView.getScrollY();
                ScrollEvent.instance.source = 1;
                EventBus.getDefault().post(ScrollEvent.instance);
            }
        });

        // Each card keeps a 1025:441 aspect ratio
        asbItem.post(new Runnable() {
            // Posting defers the sizing until the view has been measured. Run directly inside
            // onCreateView, getWidth would return 0 and the card would get 0 height.
            @Override
            public void run() {
                // The result is the card's height. A 1080 px wide card gives
                // 1080 * 441 / 1025 = 464.66, truncated to 464 px.
                int height = (int) ((asbItem.getWidth() * 441f) / 1025f);
                // New LayoutParams replace the inflated ones, so the card gets MATCH_PARENT width
                // and an 8 dp bottom margin, and any other margin the layout gave it is dropped.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.bottomMargin = AppUtils.dpToPx(8);
                asbItem.setLayoutParams(layoutParams);
            }
        });

        // The other four cards repeat the same sizing. Each also writes the height into its
        // current params first, and the new params set right after replace them.
        legItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) ((legItem.getWidth() * 441f) / 1025f);
                legItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.bottomMargin = AppUtils.dpToPx(8);
                legItem.setLayoutParams(layoutParams);
            }
        });

        coreItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) ((coreItem.getWidth() * 441f) / 1025f);
                coreItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.bottomMargin = AppUtils.dpToPx(8);
                coreItem.setLayoutParams(layoutParams);
            }
        });

        buttItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) ((buttItem.getWidth() * 441f) / 1025f);
                buttItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.bottomMargin = AppUtils.dpToPx(8);
                buttItem.setLayoutParams(layoutParams);
            }
        });

        warmupItem.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) ((warmupItem.getWidth() * 441f) / 1025f);
                warmupItem.getLayoutParams().height = height;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layoutParams.bottomMargin = AppUtils.dpToPx(8);
                warmupItem.setLayoutParams(layoutParams);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Runs on the main thread because it touches views. Each of the five titles is set again from
     * its string resource, so the text is looked up anew after the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageWrapper wrapper){
        ((TextView)rootView.findViewById(R.id.course_abs_title)).setText(R.string.special_abs_title);
        ((TextView)rootView.findViewById(R.id.course_leg_title)).setText(R.string.special_leg_title);
        ((TextView)rootView.findViewById(R.id.course_core_title)).setText(R.string.special_core_title);
        ((TextView)rootView.findViewById(R.id.course_butt_title)).setText(R.string.special_butt_title);
        ((TextView)rootView.findViewById(R.id.course_warmup_title)).setText(R.string.special_warmup_title);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Each cover maps to one plan, PLAN_1001 to PLAN_1005 in card order, and each passes 0 as
        // the second argument to SpecialActivity.newIntent. Any other id matches no case and
        // nothing happens.
        switch (v.getId()){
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
        }
    }
}
