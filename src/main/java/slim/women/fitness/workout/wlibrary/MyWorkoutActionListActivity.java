/*
 * Shows the actions of one workout-library day as a list where the user picks actions for a custom
 * workout and sets a count for each. In preview mode it instead lists the actions already saved
 * for that workout, read-only, with a start button. onCreate reads the extras and builds the plan:
 * edit mode merges the day's library plan with saved logs, while preview uses the saved logs
 * alone. It then picks a layout and wires the list, info panel, ads and title bar. Every select,
 * deselect, plus or minus tap writes through WorkoutLibActionDao at once and mirrors the value
 * into the plan's rep counts or the counts array, which bind reads again on rebind. Ad results and
 * exercise-finished events arrive over the default EventBus, registered in onCreate and
 * unregistered in onDestroy.
 */
package slim.women.fitness.workout.wlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.core.loader.facebook.FbBannerLoader;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.base.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.action.WorkoutActions;
import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.ExerciseFinishedEvent;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.storage.dao.WorkoutLibActionDao;
import slim.women.fitness.workout.video.VideoPlayer;
import slim.women.fitness.workout.wlibrary.excercise.MyWorkoutExerciseActivity;

public class MyWorkoutActionListActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private ActionListAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Plan behind the list. loadActionPlan always replaces it with a new WorkoutPlan, and the row
     * buttons edit its repCounts array in place.
     */
    private WorkoutPlan actionPlan;

    private boolean initialized;
    private RelativeLayout dayBtnContainer;
    private RelativeLayout adContentView;
    private View libraryActionInfo;
    private ImageView muscleImage, saveButton;
    private TextView infoTitle, infoDesc;
    private ViewGroup adContainer;
    private ViewGroup bannerAdContainer;
    private ActionView actionView;
    private View videoButton, translateButton;
    private boolean adShown;

    private FbBannerLoader fbBannerLoader;
    private AdmobBannerLoader admobBannerLoader;

    /**
     * Library day whose plan is loaded, 1 when the extra is missing. Together with workoutId and
     * the action id it keys every per-action DAO call in edit mode.
     */
    private int day;
    private String title;
    private View startButton;

    private View backArrow;
    /**
     * True lists only saved actions, read-only, with a start button. False lets the user edit the
     * selection. The save button flips it and relaunches.
     */
    private boolean preview = false;
    /**
     * Custom workout that every DAO read and write here is keyed on. Defaults to 1.
     */
    private int workoutId = 1;
    /**
     * Per-row selection marker indexed by plan position. Only values above zero matter. There are
     * 30 slots for a library plan; preview sizes it to its own rows.
     */
    private int [] counts = new int [30];

    private static final String EXTRA_DAY_ID = "day";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_WORKOUT_ID = "workout_id";
    private static final String EXTRA_IS_PREVIEW = "is_preview";

    /**
     * Packs the launch arguments into extras that readIntentExtras reads back. Android needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context. The save button
     * relies on that flag, since it launches through the application context.
     */
    public static Intent newIntent(Context context, int workoutId, int entry, int dayId, String title, boolean isPreview)
    {
        Intent intent = new Intent(context, MyWorkoutActionListActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra(EXTRA_DAY_ID, dayId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORKOUT_ID, workoutId);
        intent.putExtra(EXTRA_IS_PREVIEW, isPreview);
        Logger.debug("dev", "WORKOUT_ID =  " + workoutId);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered first so ad and exercise-finished events reach this screen. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        readIntentExtras();
        // The plan must exist before the layout is chosen and before setupRecyclerView, because
        // the adapter fixes its item count from the plan when it is constructed.
        loadActionPlan();

        inflater = LayoutInflater.from(this);

        fbBannerLoader = new FbBannerLoader(false);
        admobBannerLoader = new AdmobBannerLoader(AdType.ADMOB_SMART_BANNER, false);
        // A plan whose actions are null gets the rest-day layout instead of the list.
        if (hasActionPlan()) {
            setContentView(R.layout.activity_my_workout_list);
        } else {
            setContentView(R.layout.activity_day_rest);
        }

        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);

        setupRecyclerView();
        maybeShowDisabledDialog();
        // Must run before setupAdContainer, which looks up the ad container inside
        // libraryActionInfo.
        bindViews();
        setupAdContainer();

        setupTitleBar();
        dayBtnContainer = (RelativeLayout)findViewById(R.id.day_btn_container);
        // The row holding the start button appears only in preview, where bind wires it through
        // setupStartButton.
        if (preview) {
            dayBtnContainer.setVisibility(View.VISIBLE);
        } else {
            dayBtnContainer.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate and onBackPressed use this to tell the rest-day layout from the list layout.
     */
    private boolean hasActionPlan() {
        return actionPlan.getActions() != null;
    }

    /**
     * Missing extras fall back to day 1, workout 1, a null title and edit mode.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        day = intent.getIntExtra(EXTRA_DAY_ID, 1);
        title = intent.getStringExtra(EXTRA_TITLE);
        workoutId = intent.getIntExtra(EXTRA_WORKOUT_ID, 1);
        preview = intent.getBooleanExtra(EXTRA_IS_PREVIEW, false);
        Logger.debug("dev", "workoutId =  " + workoutId);
        Logger.debug("dev", "mDayId =  " + day);
        Logger.debug("dev", "isPreview =  " + preview);

        initialized = true;
    }

    /**
     * In edit mode it starts from the library plan for day and looks up each action's saved log. A
     * log supplies both the shown count and a positive counts entry, so the row renders selected.
     * Preview ignores day and turns each saved log of the workout into a row, in the order the DAO
     * returns them.
     */
    private void loadActionPlan() {
        actionPlan = WorkoutPlans.getPlan(day);
        if (!preview) {
            int[] repCounts = new int [actionPlan.getActions().length]; 
            int i = 0;
            for (WorkoutAction action: actionPlan.getActions()) {
                // Only the first log is read if several exist for the same workout, day and
                // action.
                List<ActionLog> actionLogs = WorkoutLibActionDao.loadActions(workoutId, day, action.getActionId());
                if (actionLogs.size() > 0) {
                    repCounts[i] = actionLogs.get(0).getAmount();
                    counts[i] = repCounts[i];
                }
                else {
                    // Unselected actions show a default of 60 when isRepBased() is false and 10
                    // otherwise. counts[i] = 0 keeps them unselected.
                    if (!action.isRepBased()) {
                        repCounts[i] = 60;
                    } else {
                        repCounts[i] = 10;
                    }
                    counts[i] = 0;
                }
                i ++;
            }
            // A copy, so the shared library plan keeps its own counts for other screens.
            actionPlan = new WorkoutPlan(day, actionPlan.getActions(), repCounts);
        } else { //preview  == true, load action by workoutId
            Logger.debug("dev", "begin to load preview data");
            List<ActionLog> actionLogs = WorkoutLibActionDao.loadActionsByWorkout(workoutId);
            int[] repCounts = new int[actionLogs.size()];
            // Replaces the 30-slot array with one sized to the saved rows. Its entries stay zero
            // in this branch.
            counts = new int[actionLogs.size()];
            WorkoutAction [] actions = new WorkoutAction[actionLogs.size()];
            int i = 0;
            for (ActionLog actionLog : actionLogs) {
                // Each log's action id is resolved to its WorkoutAction, and the log's amount
                // becomes that row's rep count.
                WorkoutAction action = WorkoutActions.getAction(actionLog.getActionId());
                actions[i] = action;
                repCounts[i] = actionLog.getAmount();
                i ++;
            }

            // Day -1 marks a plan that belongs to no library day.
            actionPlan = new WorkoutPlan(-1,actions, repCounts);
        }

    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.library_list);
        adapter = new ActionListAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }
    /**
     * bind calls this for each preview row, so the listener is set again on every bind. The tap
     * starts the exercise screen for this workout at index 0. The button is shown activated with
     * its lock hidden.
     */
    private void setupStartButton() {
        startButton = findViewById(R.id.day_start_btn);
        View lockView = findViewById(R.id.day_start_btn_lock);
        startButton.setActivated(true);
        lockView.setVisibility(View.INVISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = MyWorkoutExerciseActivity.createIntent(getApplicationContext(), workoutId, 0);
                startActivity(intent);
            }
        });
    }

    /**
     * The pref flag is written only from the dialog's button. Dismissing the dialog any other way
     * leaves the flag unset. onCreate calls this after readIntentExtras has set initialized, so a
     * launch shows no dialog: a custom workout has no locked day.
     */
    private void maybeShowDisabledDialog() {
        if (!initialized && !isDisabledDialogShown()) {
            showDisabledDialog();
        }
    }

    private void bindViews() {
        libraryActionInfo = findViewById(R.id.library_action_info);
        actionView = (ActionView) findViewById(R.id.info_action_view);
        infoTitle = (TextView) findViewById(R.id.info_action_title);
        infoDesc = (TextView) findViewById(R.id.info_action_desc);
        translateButton = findViewById(R.id.info_action_translate_btn);
        muscleImage = (ImageView) findViewById(R.id.info_action_muscle);
        videoButton = findViewById(R.id.info_action_video_btn);
        adContentView = (RelativeLayout)findViewById(R.id.ad_content_view);

        // The info panel starts hidden. hideActionInfo and both back handlers key off its
        // visibility.
        libraryActionInfo.setVisibility(View.INVISIBLE);
    }
    /**
     * Stops the shared video player and the pose animation along with hiding the panel, so nothing
     * keeps playing behind the list.
     */
    private void hideActionInfo() {
        VideoPlayer.getInstance().stop();
        libraryActionInfo.setVisibility(View.INVISIBLE);
        actionView.stop();
    }

    private void setupTitleBar() {
        backArrow = findViewById(R.id.title_bar_arrow);
        TextView titleView = (TextView) findViewById(R.id.title_bar_text);
        saveButton = (ImageView) findViewById(R.id.title_bar_save);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the info panel first if it is showing, and otherwise acts
                // like system back.
                if (libraryActionInfo != null && libraryActionInfo.getVisibility() == View.VISIBLE) {
                    hideActionInfo();

                } else {
                    onBackPressed();
                }

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, closes this screen and opens the next one. Edit mode goes to a
                // preview of the same workout (day 0, no title). Preview goes to
                // MyWorkoutListActivity for this workout. The handler saves nothing itself; each
                // row tap has already written to the DAO.
                preview = !preview;
                finish();
                if (preview) {
                    Intent intent = MyWorkoutActionListActivity.newIntent(getApplicationContext(), workoutId, 0, 0, null, true);
                    getApplicationContext().startActivity(intent);
                } else {

                    Intent intent = MyWorkoutListActivity.newIntent(getApplicationContext(), 0, workoutId);
                    getApplicationContext().startActivity(intent);
                }
            }
        });
        // The icon matches what a tap will do: save while editing, edit while previewing.
        if (preview) {
            saveButton.setImageResource(R.drawable.my_workout_eidt);
        } else {
            saveButton.setImageResource(R.drawable.my_workout_save);
        }
        titleView.setText(title);
    }

    private void setupAdContainer() {
        // Found inside the info panel and hidden until an ad arrives. It resolves the same id as
        // adContentView from bindViews.
        adContainer = (ViewGroup)libraryActionInfo.findViewById(R.id.ad_content_view);
        adContainer.setVisibility(View.GONE);
        // Bottom banner area by the start button, filled by placement 4.
        bannerAdContainer = (ViewGroup)findViewById(R.id.start_btn_ad);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int placementId = event.getPlacementId();
        AdResult adResult = event.getResult();
        AdType adType = adResult.getType();

        // placement 4 goes to the bottom banner container, placement 2 to the action info container
        if (placementId == 4) {
            if (adType == AdType.FB_NATIVE_BANNER) {
                NativeBannerAd fbBanner = adResult.getNativeBannerAd();
                showBottomBannerAd(fbBanner);
            }
        }
        else if (placementId == 2) {
            if (adType == AdType.FB_NATIVE_BANNER) {

                NativeBannerAd fbBanner = adResult.getNativeBannerAd();
                showNativeBannerAd(fbBanner);
            } else if (adType == AdType.ADMOB_SMART_BANNER) {
                View adView = adResult.getAdView();
                showAdView(adView);
            }
        }
    }

    /**
     * A null ad leaves the container hidden.
     */
    private void showNativeBannerAd(com.facebook.ads.NativeBannerAd ad) {
        if (ad != null) {
            adContainer.setVisibility(View.VISIBLE);
            new NativeAdBinder().bind(ad, adContainer);
            adShown = true;
        }
    }

    private void showAdView(View adView) {
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the ad is detached from any earlier one before
            // being added. removeAllViews drops any earlier ad so only one stays.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }

            adContentView.removeAllViews();
            adContentView.addView(adView);
            adShown = true;
        }
    }

    /**
     * Makes the bottom area visible and lets NativeAdBinder fill it with the native banner.
     */
    private void showBottomBannerAd(NativeBannerAd ad) {
        bannerAdContainer.setVisibility(View.VISIBLE);
        new NativeAdBinder().bind(ad, bannerAdContainer);
    }

    /**
     * Any ExerciseFinishedEvent posted on the default bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseDayActivityEvent(ExerciseFinishedEvent holder) {
        finish();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // finished screen.
        EventBus.getDefault().unregister(this);
        adShown = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player when the screen leaves the foreground.
        VideoPlayer.getInstance().stop();
    }
    @Override
    public void onBackPressed() {
        // System back also closes a visible info panel before leaving. On the rest-day layout the
        // panel check is skipped.
        if (hasActionPlan() && libraryActionInfo.getVisibility() == View.VISIBLE) {
            hideActionInfo();
        }
        else {
            super.onBackPressed();
        }
    }
    /**
     * Holder for the trailing footer row. It binds nothing.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Holds one action row: title, animated pose, count label, and the select, plus and minus
     * buttons.
     */
    private class ActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView addButton;
        private ImageView subButton;
        private ImageView selectorButton;
        private TextView titleView;
        private TextView countView;
        private ActionView actionView;
        private TextView countLabel;

        ActionViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_title);
            countView = (TextView) view.findViewById(R.id.item_action_count);
            actionView = (ActionView) view.findViewById(R.id.item_action_view);

            addButton = (ImageView) view.findViewById(R.id.item_action_add);
            subButton = (ImageView) view.findViewById(R.id.item_action_sub);
            // countLabel and countView both look up item_action_count, so they are the same
            // TextView. A later setText on one replaces the other's text.
            countLabel = (TextView) view.findViewById(R.id.item_action_count);
            selectorButton =(ImageView) view.findViewById(R.id.item_action_selector);
        }

        /**
         * Fills the row for this plan position. In edit mode it styles the row from counts and
         * attaches listeners that write to the DAO. In preview it hides the edit buttons and wires
         * the start button.
         */
        void bind(final int position) {
            final WorkoutAction action = getAction(position);
            titleView.setText(action.getTitleRes());
            // In edit mode the x-count label set below overwrites this text, since both refer to
            // one view.
            String repCount = WorkoutPlan.formatRepCount(actionPlan, position);
            countView.setText(repCount);
            actionView.setActionPoseResIds(action.getImageRes());
            // Holders are reused, so the pose animation is reset to its first frame.
            actionView.setCurrentIndex(0);

            if (!preview) {
                //check if selected
                countLabel.setText("x " + actionPlan.getRepCounts()[position]);
                // A selected row gets a green label and selector icons. An unselected one gets a
                // black label and plain icons.
                if (counts[position] > 0) {
                    selectorButton.setImageResource(R.drawable.my_workout_selector);
                    addButton.setImageResource(R.drawable.my_workout_add_selector);
                    subButton.setImageResource(R.drawable.my_workout_sub_selector);
                    countLabel.setTextColor(getResources().getColor(R.color.color_green));
                } else {
                    selectorButton.setImageResource(R.drawable.my_workout_unselector);
                    addButton.setImageResource(R.drawable.my_workout_add);
                    subButton.setImageResource(R.drawable.my_workout_sub);
                    countLabel.setTextColor(getResources().getColor(R.color.color_font_black));
                }
                selectorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting saves a log with the default count (60 if isRepBased() is
                        // false, otherwise 10). The label already shows that default from load or
                        // from the last deselect. counts is set to 1 only as a marker, not as the
                        // count.
                        if (counts[position] == 0) {
                            Logger.debug("dev", "itemActionSelector onclick ");
                            selectorButton.setImageResource(R.drawable.my_workout_selector);
                            addButton.setImageResource(R.drawable.my_workout_add_selector);
                            subButton.setImageResource(R.drawable.my_workout_sub_selector);
                            countLabel.setTextColor(getResources().getColor(R.color.color_green));
                            int defaultCount = 0;
                            if (!action.isRepBased()) {
                                defaultCount = 60;
                            } else {
                                defaultCount = 10;
                            }
                            WorkoutLibActionDao.saveAction(workoutId, day, action.getActionId(), defaultCount);
                            counts[position] = 1;
                        } else {
                            // Deselect deletes the DAO log, so plus and minus answer with the
                            // select toast until the action is picked again.
                            selectorButton.setImageResource(R.drawable.my_workout_unselector);
                            addButton.setImageResource(R.drawable.my_workout_add);
                            subButton.setImageResource(R.drawable.my_workout_sub);
                            countLabel.setTextColor(getResources().getColor(R.color.color_font_black));
                            WorkoutLibActionDao.deleteAction(workoutId, day, action.getActionId());
                            if (! action.isRepBased()) {
                                countLabel.setText("x 60");
                            }
                            else {
                                countLabel.setText("x 10");
                            }
                            // Kept in step with the label, which a rebind reads back.
                            actionPlan.getRepCounts()[position] = action.isRepBased() ? 10 : 60;
                            counts[position] = 0;
                        }
                    }
                });
                // The count is read back from the DAO on each tap, because counts only records
                // selection. It rises one step at a time while below 20, or below 300 when
                // isRepBased() is false. So 19 becomes 20, and a tap at 20 shows the maximum toast.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("dev", "itemActionSelector onclick ");
                        int count;
                        int max;
                        List<ActionLog> actionLogs = WorkoutLibActionDao.loadActions(workoutId, day, action.getActionId());
                        if (actionLogs.size() > 0) {
                            count = actionLogs.get(0).getAmount();
                            max = 20;
                            if (! action.isRepBased()) {
                                max = 300;
                            }
                            // A stored amount of zero or less can't be raised and shows the
                            // minimum toast.
                            if (count > 0) {
                                if (count < max) {
                                    count ++;
                                    WorkoutLibActionDao.saveAction(workoutId, day, action.getActionId(), count);
                                    countLabel.setText("x " + count);
                                    // Mirrored into the plan so a rebind shows the new count.
                                    actionPlan.getRepCounts()[position] = count;
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_workout_action_maximum) + " " + max,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_workout_action_minimum),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // No log means the row isn't selected, so nothing changes.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_workout_action_select),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Minus mirrors plus. It reads the saved amount and lowers it by one while it is
                // above 1. Its limits of 21 or 301 admit any amount plus can reach (20 or 300). So
                // 2 becomes 1, and a tap at 1 shows the minimum toast.
                subButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("dev", "itemActionSelector onclick ");
                        int count;
                        int max;
                        List<ActionLog> actionLogs = WorkoutLibActionDao.loadActions(workoutId, day, action.getActionId());
                        if (actionLogs.size() > 0) {
                            count = actionLogs.get(0).getAmount();
                            max = 21;
                            if (! action.isRepBased()) {
                                max = 301;
                            }
                            if (count > 1) {
                                if (count < max) {
                                    count --;
                                    WorkoutLibActionDao.saveAction(workoutId, day, action.getActionId(), count);
                                    countLabel.setText("x " + count);
                                    actionPlan.getRepCounts()[position] = count;
                                }
                                else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_workout_action_maximum) + max,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_workout_action_minimum),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.my_workout_action_select),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else {
                // The row keeps the formatRepCount text unless counts holds a positive value for
                // it.
                if (counts[position] > 0) {
                    countLabel.setText("x " + counts[position]);
                }
                // Preview is read-only, so the edit buttons are hidden.
                selectorButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                subButton.setVisibility(View.GONE);
                setupStartButton();
            }
        }

        /**
         * position must be below the action count. onBindViewHolder checks this before calling
         * bind.
         */
        private WorkoutAction getAction(int position) {
            return actionPlan.getActions()[position];
        }
    }

    /**
     * One row per plan action plus a footer row at the end. For example, 5 actions give 6 items:
     * positions 0 to 4 are actions and 5 is the footer.
     */
    private class ActionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ACTION = 0;
        private final int VIEW_TYPE_FOOTER = 1;

        /**
         * Fixed when the adapter is built, so the plan must be loaded first. Later changes to its
         * length aren't seen.
         */
        private final int itemCount = actionPlan.getActions().length;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ACTION) {
                View view = inflater.inflate(R.layout.activity_myworkout_action_item, parent, false);
                return new ActionViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.activity_day_footer, parent, false);
                return new FooterViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer holders need no binding. The length check keeps bind within the action array.
            if (!isFooterPosition(position) && actionPlan.getActions().length > position) {
                ActionViewHolder actionHolder = (ActionViewHolder) holder;
                actionHolder.bind(position);
            }
        }


        @Override
        public int getItemCount() {
            return itemCount + 1;// extra footer row
        }

        @Override
        public int getItemViewType(int position) {
            if (isFooterPosition(position)) {
                return VIEW_TYPE_FOOTER;
            }
            return VIEW_TYPE_ACTION;
        }

        private boolean isFooterPosition(int position) {
            return position == itemCount;
        }
    }
    /**
     * The dialog is created before the listener is attached, so the click handler can dismiss it.
     */
    private void showDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_disable_day, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        view.findViewById(R.id.disable_tip_dialog_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        markDisabledDialogShown();
                    }
                });

        dialog.show();
    }

    private void markDisabledDialogShown() {
        // apply writes the flag in the background. Reads from the same preferences see it at once.
        GlobalPrefs.getPrefs().edit().putBoolean("disabled_day_dialog_shown", true).apply();
    }

    public boolean isDisabledDialogShown() {
        // False until the tip's button has been pressed once.
        return GlobalPrefs.getPrefs().getBoolean("disabled_day_dialog_shown", false);
    }
}
