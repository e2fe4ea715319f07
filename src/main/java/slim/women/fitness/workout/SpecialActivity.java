/*
 * Shows one special workout plan chosen by the "day" extra: a header with that plan's title,
 * description and image, a list of its actions plus a footer row, and a start button that opens
 * the exercise screen at action 0. Tapping a row opens an action info panel over the screen with
 * animated poses, the muscle image, a video button, a translate toggle and, for non-paid users, a
 * banner ad. Both back paths close that panel before they leave the screen. The activity stays
 * registered on the EventBus from onCreate to onDestroy to get ad results by placement id and an
 * exercise-finished event that closes it.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.core.loader.facebook.FbBannerLoader;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeBannerAd;
import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.action.ActionView;
import slim.women.fitness.workout.action.WorkoutAction;
import slim.women.fitness.workout.action.WorkoutPlan;
import slim.women.fitness.workout.action.WorkoutPlans;
import slim.women.fitness.workout.excercise.ExerciseFinishedEvent;
import slim.women.fitness.workout.excercise.special.SpecialExerciseActivity;
import slim.women.fitness.workout.premium.BillingManager;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.video.VideoHelper;
import slim.women.fitness.workout.video.VideoPlayer;

public class SpecialActivity extends BaseActivity {
  private WorkoutPlan dayModel;
  private ViewGroup actionAdContainer;
  private ViewGroup startAdContainer;
  private FbBannerLoader fbBannerLoader;
  private AdmobBannerLoader admobBannerLoader;
  private TextView actionDesc;
  private ActionView actionView;
  private TextView actionTitle;
  /**
   * Set once a banner has been placed in the info panel, so later loadBannerAd calls do nothing;
   * cleared in onDestroy.
   */
  private boolean adLoaded;
  private int dayId;
  private Activity activity;
  private View startButton;
  private RecyclerView recyclerView;
  private LayoutInflater inflater;
  private DayAdapter adapter;
  private View titleBarAlphaView;
  private View actionInfoView;
  /**
   * Last title bar alpha computed from the app bar scroll, put back when the info panel is hidden.
   */
  private float headerAlpha;
  private View videoButton;
  private View translateButton;
  private ImageView muscleImage;
  private RelativeLayout adContentView;
  private RelativeLayout removeAdsView;
  /**
   * True while actionDesc shows the local description; each showAction resets it to false.
   */
  private boolean translated;

  public static Intent newIntent(Context context, int entry,
                                 int dayId) {
    final Intent intent = new Intent(context, SpecialActivity.class);
    intent.putExtra("entry", entry);
    intent.putExtra("day", dayId);
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered first, so ad and exercise-finished events are delivered from the start of the
    // screen's life.
    EventBus.getDefault().register(this);
    readDayExtra();
    // Must run before setupRecycler, because the DayAdapter constructor reads
    // dayModel.getActions().length.
    loadDayModel();

    inflater = LayoutInflater.from(this);
    fbBannerLoader = new FbBannerLoader(false);
    admobBannerLoader = new AdmobBannerLoader(AdType.ADMOB_SMART_BANNER, false);
    if (StatusBarHelper.isTranslucentStatusSupported()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    // Every setup call below looks up views, so they can only run after the layout is set.
    setContentView(R.layout.activity_special);
    setupRecycler();
    setupStartButton();
    // bindActionInfo must come before setupActionAd, which searches inside actionInfoView.
    bindActionInfo();
    setupActionAd();
    setupStartAd();
    setupTitleBar();
    activity = this;
    initRemoveAds();
    if(AppUtils.hasBeenInstalledLongerThan(3)) {
      PaidUserCheck.isPaid();
    }
  }

  private void initRemoveAds() {
      removeAdsView = (RelativeLayout) findViewById(R.id.day_remove_ads);
      // The remove-ads entry shows only for an install older than
      // AppUtils.hasBeenInstalledLongerThan(1) and for a user who is neither subscribed nor
      // already ad-free; billing is set up only then. The click listener below is attached in
      // either case.
      if (AppUtils.hasBeenInstalledLongerThan(1) && !PaidUserCheck.isSubUser() && !PaidUserCheck.isRemoveAds()) {
          removeAdsView.setVisibility(View.VISIBLE);
          BillingManager.getInstance().setupBilling(this);
      } else {
          removeAdsView.setVisibility(View.GONE);
      }
      removeAdsView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
              BillingManager.getInstance().purchase(activity, "slim.women.fitness.workout.iab.removeads");
          }
      });
  }

  private void readDayExtra() {
    // Without a "day" extra the screen falls back to the PLAN_1001 plan.
    dayId = getIntent().getIntExtra("day", WorkoutPlan.PLAN_1001.getPlanId());
  }

  /**
   * Maps the six supported plan ids to a title; any other dayId throws IllegalStateException, and
   * because setupTitleBar calls this from onCreate, an unknown id stops the screen from opening.
   * getDescRes and getImageRes use the same six branches.
   */
  private int getTitleRes(){
    if(dayId == WorkoutPlan.PLAN_1001.getPlanId()){
      return R.string.special_abs_title;
    } else if(dayId == WorkoutPlan.PLAN_1003.getPlanId()){
      return R.string.special_core_title;
    } else if (dayId == WorkoutPlan.PLAN_1002.getPlanId()) {
      return R.string.special_leg_title;
    } else if (dayId == WorkoutPlan.PLAN_1004.getPlanId()) {
      return R.string.special_butt_title;
    } else if (dayId == WorkoutPlan.PLAN_1005.getPlanId()) {
      return R.string.special_warmup_title;
    } else if (dayId == WorkoutPlan.PLAN_1006.getPlanId()) {
      return R.string.special_yoga_title;
    }else{
      throw new IllegalStateException("wrong dayId:" + dayId);
    }
  }
  private int getDescRes(){
    if(dayId == WorkoutPlan.PLAN_1001.getPlanId()){
      return R.string.special_abs_desc;
    } else if(dayId == WorkoutPlan.PLAN_1003.getPlanId()){
      return R.string.special_core_desc;
    } else if (dayId == WorkoutPlan.PLAN_1002.getPlanId()) {
      return R.string.special_leg_desc;
    } else if (dayId == WorkoutPlan.PLAN_1004.getPlanId()) {
      return R.string.special_butt_desc;
    } else if (dayId == WorkoutPlan.PLAN_1005.getPlanId()) {
      return R.string.special_warmup_desc;
    } else if (dayId == WorkoutPlan.PLAN_1006.getPlanId()) {
      return R.string.special_yoga_desc;
    }else{
      throw new IllegalStateException("wrong dayId:" + dayId);
    }
  }
  private int getImageRes(){
    if(dayId == WorkoutPlan.PLAN_1001.getPlanId()){
      return R.drawable.abs_workout;
    } else if(dayId == WorkoutPlan.PLAN_1003.getPlanId()){
      return R.drawable.core_workout;
    } else if (dayId == WorkoutPlan.PLAN_1002.getPlanId()) {
      return R.drawable.leg_workout;
    } else if (dayId == WorkoutPlan.PLAN_1004.getPlanId()) {
      return R.drawable.butt_workout;
    } else if (dayId == WorkoutPlan.PLAN_1005.getPlanId()) {
      return R.drawable.warmup_workout;
    } else if (dayId == WorkoutPlan.PLAN_1006.getPlanId()) {
      return R.drawable.yoga_workout;
    }else{
      throw new IllegalStateException("wrong dayId:" + dayId);
    }
  }

  private void loadDayModel() {
    dayModel = WorkoutPlans.getPlan(dayId);
  }

  private void setupRecycler() {
    recyclerView = (RecyclerView) findViewById(R.id.day_recycler_view);
    adapter = new DayAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    recyclerView.setAdapter(adapter);
  }

  private void setupStartButton() {
    startButton = findViewById(R.id.day_start_btn);
    View lock = findViewById(R.id.day_start_btn_lock);
    // The button is always enabled and its lock always hidden, so the special plans are never
    // locked on this screen.
    startButton.setActivated(true);
    lock.setVisibility(View.GONE);
    startButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        // start exercise
          Intent intent = SpecialExerciseActivity.createIntent(getApplicationContext(), dayId, 0);
          startActivity(intent);
      }
    });
  }

  private void bindActionInfo() {
    actionInfoView = findViewById(R.id.day_action_info);
    actionView = (ActionView) findViewById(R.id.info_action_view);
    actionTitle = (TextView) findViewById(R.id.info_action_title);
    actionDesc = (TextView) findViewById(R.id.info_action_desc);
    translateButton = findViewById(R.id.info_action_translate_btn);
    muscleImage = (ImageView) findViewById(R.id.info_action_muscle);
    videoButton = findViewById(R.id.info_action_video_btn);
    adContentView = (RelativeLayout) findViewById(R.id.ad_content_view);
    // The panel starts hidden; back handling and the scroll listener both check whether it is
    // VISIBLE.
    actionInfoView.setVisibility(View.INVISIBLE);
  }

  private void showAction(final WorkoutAction action) {
    // The title bar is made fully opaque while the panel covers it; hideActionInfo puts back
    // headerAlpha.
    titleBarAlphaView.setAlpha(1F);
    actionInfoView.setVisibility(View.VISIBLE);
    actionView.setActionPoseResIds(action.getImageRes());
    actionView.start();
    actionTitle.setText(action.getTitleRes());
    actionDesc.setText(action.getDescRes());
    // Each newly opened action starts with the default description, matching the setText just
    // above.
    translated = false;
    muscleImage.setImageResource(action.getMuscleRes());
    videoButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
      if(VideoHelper.isAvailable()){
        VideoPlayer.getInstance().play(action.getVideoId(), false);
      }else{
        VideoHelper.promptUnavailable(SpecialActivity.this);
      }
        }
    });
    showTranslateButton(action);
    translateButton.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        // isFirstTranslate writes its flag as it is read, so it is true only on the first tap
        // ever. That tap shows the help dialog and switches to local text. Later taps just toggle:
        // translated false shows local text, translated true returns to the default text.
        if (isFirstTranslate()) {
          showTranslateDialog();
          actionDesc.setText(action.getDescLocalRes());
          translated = !translated;
        } else if (!translated) {
          actionDesc.setText(action.getDescLocalRes());
          translated = !translated;
        } else {
          actionDesc.setText(action.getDescRes());
          translated = !translated;
        }
      }
    });
    // loadBannerAd is guarded by adLoaded, so only the first action opened after an ad succeeds
    // triggers a request.
    if (!PaidUserCheck.isPaid()) {
      loadBannerAd();
    }
  }

  private void showTranslateButton(WorkoutAction action) {
    // Compares the resolved strings, so the button is hidden when the local description is the
    // same text as the default one.
    if (!getString(action.getDescRes()).equals(getString(action.getDescLocalRes()))) {
      translateButton.setVisibility(View.VISIBLE);
    } else {
      translateButton.setVisibility(View.GONE);
    }
  }

  private void showTranslateDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_google_translate, null);
    builder.setView(view);
    final AlertDialog dialog = builder.create();
    view.findViewById(R.id.disable_tip_dialog_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Reads a flag that defaults to true and, on that first read, stores false with commit before
   * returning true. Every later call, across launches, returns false.
   */
  private boolean isFirstTranslate() {
    SharedPreferences sharedPreferences =
        getSharedPreferences("firstTranslate", Context.MODE_PRIVATE);
    boolean isFirst = sharedPreferences.getBoolean("isFirstTranslate", true);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    if (isFirst) {
      editor.putBoolean("isFirstTranslate", false);
      editor.commit();
      return true;
    } else {
     return false;
    }
  }

  private void hideActionInfo() {
    // Stops any playing video and the pose animation, so nothing keeps running behind the hidden
    // panel.
    VideoPlayer.getInstance().stop();
    actionInfoView.setVisibility(View.INVISIBLE);
    titleBarAlphaView.setAlpha(headerAlpha);
    actionView.stop();
  }

  private void setupTitleBar() {
    View back = findViewById(R.id.title_bar_arrow);
    back.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        // Leaves the screen when the panel is hidden; otherwise only closes the panel, the same as
        // onBackPressed.
        if (actionInfoView == null || actionInfoView.getVisibility() != View.VISIBLE) {
          onBackPressed();
        } else {
          hideActionInfo();
        }
      }
    });
    titleBarAlphaView = findViewById(R.id.title_bar_change_alpha);
    View titleBarView = findViewById(R.id.title_bar_container);
    View titleBarInfoView = findViewById(R.id.title_bar_container2);
    // Both title bar containers are adjusted for the translucent status bar requested in onCreate.
    StatusBarHelper.fitStatusBar(titleBarView);
    StatusBarHelper.fitStatusBar(titleBarInfoView);
    final AccelerateInterpolator interpolator = new AccelerateInterpolator(2F);
    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
        @Override public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // let the action info view cover the title bar, so we don't change
        // the title bar if the info view is visible.
        //noinspection ConstantConditions
        if (actionInfoView.getVisibility() != View.VISIBLE) {
          // Progress is the scrolled distance over the app bar height, and the interpolator with
          // factor 2 gives alpha = progress^4. Example: height 600, offset -300 gives progress 0.5
          // and alpha 0.0625, so the bar fades in late in the scroll.
          int totalScrollRange = appBarLayout.getHeight();
          float progress = Math.abs(offset) * 1F / totalScrollRange;
          float alpha = interpolator.getInterpolation(progress);
          // Kept so hideActionInfo can restore the alpha the scroll had reached.
          headerAlpha = alpha;
          titleBarAlphaView.setAlpha(alpha);
        }
      }
    });

    TextView smallTitle = (TextView) findViewById(R.id.title_bar_text);
    TextView title = (TextView) findViewById(R.id.special_head_title);
    TextView desc = (TextView) findViewById(R.id.special_head_desc);
    ImageView img = (ImageView)findViewById(R.id.special_head_image);

    // The same title fills both the small title bar text and the large header.
    smallTitle.setText(getTitleRes());
    title.setText(getTitleRes());
    desc.setText(getDescRes());
    img.setImageResource(getImageRes());
  }

  private void setupActionAd() {
    actionAdContainer = (ViewGroup) actionInfoView.findViewById(R.id.ad_content_view);
    // Kept hidden until showAdView or showNativeBannerAd gets an ad.
    actionAdContainer.setVisibility(View.GONE);
  }

  private void loadBannerAd() {
    if (!adLoaded) {
        // page 2: banner inside the action info view
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            fbBannerLoader.load(2);
        } else {
            admobBannerLoader.load(2);
        }
    }
  }

  /**
   * Results are routed by placement: 4 goes to the start-button slot and accepts only Facebook
   * native banners; 2 goes to the info panel and accepts a Facebook native banner or an AdMob
   * smart banner. Any other placement or type is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onAdLoaded(AdLoadedEvent event) {
        int page = event.getPlacementId();
        AdResult result = event.getResult();
        AdType type = result.getType();
        // page 4: start button ad, page 2: action info ad
        if (page == 4) {
            if (type == AdType.FB_NATIVE_BANNER) {
                showStartNativeAd(result.getNativeBannerAd());
            }
        }else if (page == 2) {
            if (type == AdType.FB_NATIVE_BANNER) {
                showNativeBannerAd(result.getNativeBannerAd());
            } else if (type == AdType.ADMOB_SMART_BANNER) {
                showAdView(result.getAdView());
            }
        }
  }

    private void showAdView(View adView) {
        if (adView != null) {
            actionAdContainer.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the ad view is detached from any earlier
            // container before it is added here.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            // Clears any earlier ad so the container holds one ad view.
            adContentView.removeAllViews();
            adContentView.addView(adView);
            adLoaded = true;
        }
    }

    private void showNativeBannerAd(NativeBannerAd bannerAd) {
        if (bannerAd != null) {
            actionAdContainer.setVisibility(View.VISIBLE);
            // The native banner is drawn into actionAdContainer; adLoaded then stops further
            // requests.
            new NativeAdBinder().bind(bannerAd, actionAdContainer);
            adLoaded = true;
        }
    }

    private void setupStartAd() {
        startAdContainer = (ViewGroup)findViewById(R.id.start_btn_ad);
        // Hidden until a placement 4 native banner arrives in onAdLoaded.
        startAdContainer.setVisibility(View.GONE);
    }

    private void showStartNativeAd(NativeBannerAd bannerAd) {
        startAdContainer.setVisibility(View.VISIBLE);
        new NativeAdBinder().bind(bannerAd, startAdContainer);
    }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onCloseDayActivityEvent(ExerciseFinishedEvent event) {
    // Ending the exercise closes this plan screen too.
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Billing is released and the EventBus registration removed, the counterpart of onCreate.
    BillingManager.getInstance().release();
    EventBus.getDefault().unregister(this);
    adLoaded = false;
  }

  @Override protected void onPause() {
    super.onPause();
    // Video is stopped whenever the screen leaves the foreground.
    VideoPlayer.getInstance().stop();
  }

  @Override public void onBackPressed() {
    //noinspection ConstantConditions
    if (actionInfoView.getVisibility() == View.VISIBLE) {
      hideActionInfo();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The billing manager handles purchase results first; only results it rejects go to the
    // default handling and are logged.
    if(!BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
      Logger.debug("dev", " onActivityResult requestCode =   resultCode= " + resultCode + "  data =" + data);
    }
  }

  /**
   * Rows 0 to itemCount-1 are the plan's actions and row itemCount is the footer. Example: a plan
   * with 10 actions gives 11 rows, and position 10 has view type 1.
   */
  private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed when the adapter is built; the list does not follow later changes to dayModel.
     */
    private final int itemCount;

    public DayAdapter() {
      itemCount = dayModel.getActions().length;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view;
      if (viewType == 0) {
        view = inflater.inflate(R.layout.activity_day_item, parent, false);
        return new ItemHolder(view);
      } else {
        view = inflater.inflate(R.layout.activity_day_footer, parent, false);
        return new FooterHolder(view);
      }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Footer rows have nothing to bind, so only action rows are cast to ItemHolder.
      if (!isFooterPosition(position)) {
        ((ItemHolder) holder).bind(position);
      }
    }

    @Override public int getItemCount() {
      return itemCount + 1/*for footer*/;
    }

    @Override public int getItemViewType(int position) {
      if (isFooterPosition(position)) {
        return 1;
      } else {
        return 0;
      }
    }

    private boolean isFooterPosition(int position) {
      return position == itemCount;
    }
  }

  private class ItemHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView countView;
    private ActionView actionView;

    ItemHolder(View itemView) {
      super(itemView);
      this.titleView = (TextView) itemView.findViewById(R.id.item_title);
      this.countView = (TextView) itemView.findViewById(R.id.item_action_count);
      this.actionView = (ActionView) itemView.findViewById(R.id.item_action_view);
    }

    void bind(final int position) {
      final WorkoutAction action = getAction(position);
      titleView.setText(action.getTitleRes());
      // The rep count comes from the plan and the row position, so it lines up with
      // getActions()[position].
      countView.setText(WorkoutPlan.formatRepCount(dayModel, position));
      actionView.setActionPoseResIds(action.getImageRes());
      // Holders are recycled, so the pose preview is reset to its first frame on each bind.
      actionView.setCurrentIndex(0);
      itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
          // Opens the info panel for this row's action, the only path into showAction.
          showAction(action);
        }
      });
    }

    private WorkoutAction getAction(int position) {
      return dayModel.getActions()[position];
    }
  }

  private class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(View itemView) {
      super(itemView);
    }
  }
}
