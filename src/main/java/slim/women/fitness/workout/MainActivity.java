/*
 * Hosts the main screen: a three-page pager with custom tabs, a side drawer, a step count readout
 * and a lucky button that either opens the premium screen or shows a falling-paper panel while an
 * interstitial loads. onCreate binds the views, runs the region and VPN check that sets passCheck,
 * counts app opens, preloads ads and defers billing setup. Later work arrives through EventBus
 * subscribers for scroll, step, ad and language events, all delivered on the main thread.
 * passCheck is read by the adapter, the lucky button and the drawer, so it must be set before any
 * of them reads it.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adkit.sdk.core.event.AdClickEvent;
import com.adkit.sdk.core.event.AdLoadError;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.loader.LuckyAdHelper;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obbetix.base.Logger;
import com.obbetix.events.ScreenOnEvent;
import com.obbetix.volcano.check.rules.CountryCheck;
import com.obbetix.volcano.check.rules.PaidUserCheck;
import com.obbetix.volcano.check.rules.VpnCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.dialog.EnterAppDialog;
import slim.women.fitness.workout.dialog.ExitDialog;
import slim.women.fitness.workout.dialog.RatePopDialog;
import slim.women.fitness.workout.language.holder.LanguageWrapper;
import slim.women.fitness.workout.meal.MealplanActivity;
import slim.women.fitness.workout.premium.BillingManager;
import slim.women.fitness.workout.premium.PremiumActivity;
import slim.women.fitness.workout.report.ReportActivity;
import slim.women.fitness.workout.steps.StepActivity;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.steps.StepRecord;
import slim.women.fitness.workout.steps.model.StepCacheLoadedEvent;
import slim.women.fitness.workout.steps.model.StepResetEvent;
import slim.women.fitness.workout.steps.model.StepEvent;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.DelayUtil;
import slim.women.fitness.workout.util.SdkUtil;
import slim.women.fitness.workout.view.FallingPaperView;
import slim.women.fitness.workout.wlibrary.WlibraryActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Builds the launch intent and tags it with the caller's source under "entry". Starting an
     * activity from a non-Activity context, such as a service or receiver, needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static Intent createIntent(Context context, int source) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("entry", source);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }



    private TextView workoutTabTitle;
    private TextView personalTabTitle;
    private TextView courseTabTitle;

    private DrawerLayout drawerLayout;
    private ImageView luckyButton;

    private SharedPreferences prefs;
    /**
     * Count of onCreate runs, persisted under "app_open_times". It is incremented before
     * onBackPressed can read it, so on the very first launch it is already 1.
     */
    private int appOpenTimes;
    /**
     * Persisted under "rate_pop_times". onBackPressed raises it to 1 after the first rate dialog,
     * which keeps that dialog to a single showing.
     */
    private int ratePopTimes;

    private NotSwipeViewPager pager;
    private PagerAdapter pagerAdapter;
    /**
     * Index of the selected page (0, 1 or 2), kept by the page-change listener. onScrollChange
     * applies only scroll events whose source equals it, and applyScrollEffect stores offsets only
     * while it is 0.
     */
    private int pagerPosition = 0;

    private View halfRoundBg;
    private View titleBarBg;
    /**
     * The last scroll offset of page 0. It is reapplied when the user returns to that page.
     */
    private int scrollOffset;
    private float scaledDensity;

    private RelativeLayout feelLuckContainerView;
    private View feelLuckLayout;
    private RelativeLayout feelLuckAdContainer;
    private RelativeLayout feelLuckAdLayout;
    private LuckyAdHelper luckyHelper;
    /**
     * Set only for placement 23 when the result is a Facebook interstitial, so that onDestroy can
     * destroy it.
     */
    private InterstitialAd interstitialAd;

    private TextView stepsCountView;
    /**
     * Elapsed-realtime of the last back press that showed the exit toast. A second press within
     * 2500 ms of it finishes the activity.
     */
    private long lastBackPressTime = 0;
    /**
     * Starts true and is cleared only by checkLicense. When false, page 1 shows the reduced course
     * fragment, the library and premium drawer items are hidden, and the lucky button always opens
     * the ad panel.
     */
    private boolean passCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (StatusBarHelper.isTranslucentStatusSupported()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);
        // Must run before updateLuckyIcon, the adapter and the drawer visibility check below,
        // because all of them read passCheck.
        checkLicense();
        StatusBarHelper.fitStatusBar(findViewById(R.id.content_main_actionbar));
        prefs = GlobalPrefs.getPrefs();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.main_activity_menu).setOnClickListener(this);
        findViewById(R.id.content_main_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START, true);
                } else {
                    drawerLayout.openDrawer(Gravity.START, true);
                }
            }
        });

        feelLuckContainerView = (RelativeLayout) findViewById(R.id.feel_luck_view_container);
        feelLuckLayout = findViewById(R.id.feel_luck_layout);
        feelLuckAdContainer = (RelativeLayout) findViewById(R.id.id_feel_luck_container);
        feelLuckAdLayout = (RelativeLayout) findViewById(R.id.feel_luck_ad_layout);

        // nav related
        findViewById(R.id.nav_reminder).setOnClickListener(this);
        findViewById(R.id.nav_report).setOnClickListener(this);
        findViewById(R.id.nav_meal).setOnClickListener(this);
        findViewById(R.id.nav_feedback).setOnClickListener(this);
        findViewById(R.id.nav_share).setOnClickListener(this);
        findViewById(R.id.nav_setting).setOnClickListener(this);
        findViewById(R.id.nav_premium).setOnClickListener(this);
        findViewById(R.id.content_main_lucky_btn).setOnClickListener(this);

        halfRoundBg = findViewById(R.id.content_main_half_round_bg);
        titleBarBg = findViewById(R.id.content_main_title_bar_bg);
        // Putting the pivot at the top-left corner makes the scaling in applyScrollEffect shrink
        // the background toward that corner rather than toward its center.
        halfRoundBg.setPivotX(0);
        halfRoundBg.setPivotY(0);

        updateLuckyIcon();
        StatusBarHelper.fitStatusBar(titleBarBg);

        pager = (NotSwipeViewPager) findViewById(R.id.main_pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 stores a scroll offset, so returning to it replays scrollOffset to
                // restore the header. Pages 1 and 2 only update pagerPosition and leave the header
                // as it is until their next scroll event.
                if (position == 0) {
                    pagerPosition = 0;
                    applyScrollEffect(scrollOffset);
                } else if (position == 2) {
                    pagerPosition = 2;
                } else if (position == 1) {
                    pagerPosition = 1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps every page alive, so fragments are not torn down
        // and rebuilt when the user switches tabs.
        pager.setOffscreenPageLimit(3);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_pager_tabs);
        // setupWithViewPager creates one tab per adapter page. The custom views below then replace
        // each tab by index, following the adapter's order: 0 workout, 1 course, 2 personal.
        tabLayout.setupWithViewPager(pager);
        View workoutTabView, personalTabView, courseTabView;
        workoutTabView = getLayoutInflater().inflate(R.layout.custom_tab_item, null);
        ((ImageView)workoutTabView.findViewById(R.id.custom_tab_icon)).setImageResource(R.drawable.workout_icon_selector);
        workoutTabTitle = (TextView)workoutTabView.findViewById(R.id.custom_tab_title);
        workoutTabTitle.setText(R.string.workout_title);
        tabLayout.getTabAt(0).setCustomView(workoutTabView);

        personalTabView = getLayoutInflater().inflate(R.layout.custom_tab_item, null);
        ((ImageView)personalTabView.findViewById(R.id.custom_tab_icon)).setImageResource(R.drawable.personal_icon_selector);
        personalTabTitle = (TextView)personalTabView.findViewById(R.id.custom_tab_title);
        personalTabTitle.setText(R.string.personal_title);
        tabLayout.getTabAt(2).setCustomView(personalTabView);

        courseTabView = getLayoutInflater().inflate(R.layout.custom_tab_item, null);
        ((ImageView)courseTabView.findViewById(R.id.custom_tab_icon)).setImageResource(R.drawable.course_icon_selector);
        courseTabTitle = (TextView)courseTabView.findViewById(R.id.custom_tab_title);
        courseTabTitle.setText(R.string.course_title);
        tabLayout.getTabAt(1).setCustomView(courseTabView);

        // Incremented on every onCreate, which includes each time the activity is recreated.
        appOpenTimes = prefs.getInt("app_open_times", 0);
        appOpenTimes++;
        prefs.edit().putInt("app_open_times", appOpenTimes).apply();

        ratePopTimes = prefs.getInt("rate_pop_times", 0);
        setupStepsNav();
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        luckyHelper = new LuckyAdHelper(false);

        // Preloads only for unpaid users past the install-age threshold. The first argument, 20,
        // is the placement that onAdLoaded answers with EnterAppDialog.
        if(AppUtils.hasBeenInstalledLongerThan(5) && !PaidUserCheck.isPaid())
            StrategyAdLoader.create(AdStrategy.ADMOB_ONLY).load(20, 17, true);

        final Tracker tracker = ((WorkoutApplication)getApplication()).getTracker();
        tracker.setScreenName("mainAct");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Logger.debug(TAG, " pass = " + passCheck);
        // INVISIBLE hides both drawer entries but keeps their space in the layout.
        if(!passCheck) {
            findViewById(R.id.nav_library_1).setVisibility(View.INVISIBLE);
            findViewById(R.id.nav_premium).setVisibility(View.INVISIBLE);
        }
        // Billing setup is deferred by 4000 ms after creation. onDestroy releases it when the setup
        // has run by then; a screen destroyed sooner leaves the later setup unreleased.
        DelayUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                        BillingManager.getInstance().setupBilling(getApplicationContext());
            }
        }, 4000);

        showShareDialog();

    }

    /**
     * Sets passCheck to false when the region check reports that the device is not in a restricted
     * region, or when a VPN interface is present. Otherwise the default of true stays.
     */
    private void checkLicense() {
        CountryCheck ct = new CountryCheck();
        boolean isVpn = VpnCheck.hasVpnInterface();
        if(!ct.isRestrictedRegion(this) || isVpn) {
            passCheck = false;
        }
    }

    /**
     * stepsCountView is bound only when steps are enabled. Every step event handler therefore
     * checks isStepsEnabled before it calls refreshStepCount.
     */
    private void setupStepsNav() {
        View view = findViewById(R.id.nav_steps);
        if (SdkUtil.isStepsEnabled()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);

            stepsCountView = (TextView) findViewById(R.id.nav_steps_count);
            refreshStepCount();
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each scroll event carries the index of the page that produced it. Events from any page other
     * than the selected one are ignored, so a background page cannot move the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollChange(ScrollEvent scrollEv) {
        if (scrollEv.source == pagerPosition) {
            applyScrollEffect(scrollEv.offset);
        }
    }

    /**
     * The offset is divided by scaledDensity and multiplied by 4. For example, with scaledDensity
     * 2 and an offset of -100, value is -200. The half-round background then scales and fades to 1
     * - 0.24 = 0.76, and titleBarBg alpha becomes 1 - 0.4 = 0.6. The clamps take effect at a value
     * of about -833 for the scale and -333 for the title bar. Beyond those points the background
     * is gone and the title bar is fully opaque.
     */
    private void applyScrollEffect(int offset) {
        float value = offset / scaledDensity * 4;
        float scale = 1 + value * 0.0012f;
        if (scale < 0) scale = 0;
        halfRoundBg.setScaleY(scale);
        halfRoundBg.setScaleX(scale);
        halfRoundBg.setAlpha(scale);
        float alpha = 1 + value * 0.003f;
        if (alpha < 0) alpha = 0;
        titleBarBg.setAlpha(1 - alpha);
        // Only page 0's offset is remembered, because only onPageSelected for page 0 replays it.
        if (pagerPosition == 0) {
            scrollOffset = offset;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepCacheLoaded(StepCacheLoadedEvent loadedEv) {
        if (SdkUtil.isStepsEnabled()) {
            refreshStepCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepChanged(StepEvent changeEv) {
        if (SdkUtil.isStepsEnabled()) {
            refreshStepCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepReset(StepResetEvent resetEv) {
        if (SdkUtil.isStepsEnabled()) {
            refreshStepCount();
        }
    }

    /**
     * A screen-on event also refreshes the displayed count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeSet(ScreenOnEvent scrOnEv) {
        if (SdkUtil.isStepsEnabled()) {
            refreshStepCount();
        }
    }

    /**
     * Hides the count while the counter has no current record. Otherwise it shows the record's
     * step total.
     */
    private void refreshStepCount() {
        StepRecord record = StepCounter.getInstance().getCurrentRecord();
        if (record == null) {
            stepsCountView.setVisibility(View.GONE);
            return;
        }
        stepsCountView.setVisibility(View.VISIBLE);
        stepsCountView.setText(String.valueOf(record.getSteps()));
    }

    /**
     * All four fragments are created once with the adapter, and getItem returns the same instance
     * for a given position every time. Page 1 picks between the two course fragments by passCheck,
     * which checkLicense has already set by the time the adapter exists.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {

        private WorkoutListFragment workoutFragment = new WorkoutListFragment();
        private PersonalFragment personalFragment = new PersonalFragment();
        private FullCourseFragment fullCourseFragment = new FullCourseFragment();
        private CourseFragment courseFragment = new CourseFragment();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) return workoutFragment;
            else if (position == 2) return personalFragment;
            else if(!passCheck) return courseFragment;
            else return fullCourseFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Titles follow the same position order as getItem. Because getCount is 3, the fallback
         * branch runs only for a position outside 0 to 2.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return getString(R.string.workout_title);
            else if (position == 2) return getString(R.string.personal_title);
            else if (position == 1) return getString(R.string.course_title);
            else {
                Log.e(TAG, "shouldn't run this code");
                return "";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing gets the first chance at each result, and only results it does not handle reach
        // the superclass.
        boolean handled = BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
            Logger.debug(TAG, " onActivityResult requestCode =   resultCode= "+resultCode+"  data ="+data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in priority order. The drawer closes first, then the lucky
        // panel. Next, the rate dialog appears once on the first launch. After that, the exit
        // dialog appears once the install-age threshold passes. Otherwise a second press within
        // 2500 ms is needed to exit.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (feelLuckLayout.getVisibility() == View.VISIBLE) {
            hideFeelLuckyPanel();
            hideFeelLuckyAd();
        } else if (appOpenTimes < 2 && ratePopTimes < 1) {
            ratePopTimes++;
            prefs.edit().putInt("rate_pop_times", ratePopTimes).apply();
            new RatePopDialog(this).show();
        } else if (AppUtils.hasBeenInstalledLongerThan(1)) {
            // Any exception while building or showing the dialog is caught and ignored, which
            // leaves the activity open for that press.
            try {
                ExitDialog exitDialog = new ExitDialog(this);
                exitDialog.setExitListener(new ExitDialog.OnExitConfirmListener() {
                    @Override
                    public void onExitConfirmed(Dialog dialog) {
                        MainActivity.this.finish();
                    }
                });
                exitDialog.show();
            } catch (Exception e) {
            }
        } else {
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 12000 ms
            // falls within 2500 ms and finishes, while a press at 13000 ms restarts the window
            // instead.
            long now = SystemClock.elapsedRealtime();
            if (now - lastBackPressTime <= 2500) {
                finish();
            } else {
                lastBackPressTime = now;
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_meal:
                startActivity(new Intent(this, MealplanActivity.class));
                break;
            case R.id.nav_reminder:
                startActivity(new Intent(this, ReminderSettingActivity.class));
                break;
            case R.id.nav_report:
                startActivity(new Intent(this, ReportActivity.class));
                break;
            case R.id.nav_share:
                AppUtils.shareApp(this);
                break;
            case R.id.nav_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.nav_setting:
                startActivity(SettingActivity.createIntent(this, 0));
                break;
            case R.id.nav_premium:
                startActivity(PremiumActivity.createIntent(this, 0));
                break;
            case R.id.content_main_lucky_btn:
                onLuckyClick();
                break;
            case R.id.nav_steps:
                if (SdkUtil.isStepsEnabled())
                    startActivity(StepActivity.createIntent(getApplicationContext(), 0));
                break;
        }
    }

    public void wlibraryOnclick(View v)
    {
        startActivity(WlibraryActivity.newIntent(MainActivity.this,0));

    }

    public void instagramOnclick(View v)
    {
        // Opens a fixed web address in whichever app handles ACTION_VIEW.
        final String urlString = "https://social.example/sample_account/";
        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(urlString));
        startActivity(intent);

    }

    private void showShareDialog() {

        // The && short-circuits, so isShareDialogShown runs only once both install-age checks
        // pass. Its first call marks the dialog as shown, so the dialog appears at most once.
        if(AppUtils.hasBeenInstalledLongerThan(1) && AppUtils.installedWithin(3) && !isShareDialogShown()) {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = LayoutInflater.from(this);

            final View view = inflater.inflate(R.layout.dialog_share, null);
            builder.setView(view);
            final android.support.v7.app.AlertDialog alertDialog = builder.create();

            // The share button both shares the app and dismisses the dialog. Otherwise the dialog
            // closes through the AlertDialog's default cancel behaviour.
            view.findViewById(R.id.share_dialog_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.shareApp(MainActivity.this);
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    private void updateLuckyIcon(){
        // Only the image changes here. onLuckyClick repeats the same condition to decide whether
        // the button opens the premium screen.
        if (AppUtils.hasBeenInstalledLongerThan(3) && passCheck) {
            luckyButton = (ImageView) findViewById(R.id.content_main_lucky_btn);
            luckyButton.setImageResource(R.drawable.premium_icon_lucky);
        }
    }

    private void onLuckyClick(){

        if (AppUtils.hasBeenInstalledLongerThan(3) && passCheck)    //goto premium activity
            startActivity(new Intent(this, PremiumActivity.class));
        else{       //else do the ad
            // feelLuckLayout visibility doubles as the "panel open" flag checked by onBackPressed
            // and onAdLoaded.
            feelLuckLayout.setVisibility(View.VISIBLE);

            // Each click adds a new FallingPaperView. hideFeelLuckyPanel removes every child view,
            // so the paper views do not pile up across clicks.
            FallingPaperView paperView = new FallingPaperView(this);
            paperView.addFlakes(9);
            paperView.setLayerType(View.LAYER_TYPE_NONE, null);
            feelLuckContainerView.addView(paperView);
            feelLuckContainerView.setVisibility(View.VISIBLE);

            // Placement 1 is the value the ad load, error and click handlers below match on.
            luckyHelper.request(1);

        }
    }

    // show dialog only once after app installed
    public boolean isShareDialogShown() {
        // Reads the flag from its own preferences file. When the flag is still false, it writes
        // true with a synchronous commit and returns false. So the first call reports not shown
        // and every later call reports shown.
        SharedPreferences mShare = getSharedPreferences("ShareDialogShown",
                Context.MODE_PRIVATE);
        boolean shown = mShare.getBoolean("isShareDialogShown", false);
        SharedPreferences.Editor edit = mShare.edit();
        if(shown){
            return true;
        }else {
            edit.putBoolean("isShareDialogShown",true);
            edit.commit();
            return false;
        }
    }

    /**
     * Routes ad results by placement id. For placement 1, the ad is shown only while the lucky
     * panel is still open and only for an AdMob interstitial; any other type leaves the panel up
     * until an error, a click or a back press closes it. Placement 23 shows either interstitial
     * type. Placement 20 passes the whole event to EnterAppDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent ev) {

        if(ev.getPlacementId() == 1) {

            if(feelLuckLayout.getVisibility() == View.VISIBLE) {

                if(ev.getResult().getType() == AdType.ADMOB_INTERSTITIAL) {
                    ev.getResult().getAdmobInterstitial().show();
                    hideFeelLuckyPanel();
                    hideFeelLuckyAd();
                }

            }
        } else if(ev.getPlacementId() == 23) {
            if (ev.getResult().getType() == AdType.FB_INTERSTITIAL) {
                interstitialAd = ev.getResult().getFbInterstitial();
                interstitialAd.show();
            } else if (ev.getResult().getType() == AdType.ADMOB_INTERSTITIAL) {
                ev.getResult().getAdmobInterstitial().show();
            }
        } else if(ev.getPlacementId() == 20) {
            EnterAppDialog dialog = new EnterAppDialog(MainActivity.this, ev);
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeelLuckyError(AdLoadError ev) {
        if(ev.getPlacementId() == 1) {
            hideFeelLuckyPanel();
            hideFeelLuckyAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeelLuckyClick(AdClickEvent ev) {
        if(ev.getPlacementId() == 1) {
            hideFeelLuckyPanel();
            hideFeelLuckyAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageWrapper lang) {
        ((TextView) findViewById(R.id.content_main_title)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.nav_title)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.nav_reminder_str)).setText(R.string.nav_reminder);
        ((TextView) findViewById(R.id.nav_report_str)).setText(R.string.report_title);
        ((TextView) findViewById(R.id.nav_steps_str)).setText(R.string.nav_steps);
        ((TextView) findViewById(R.id.nav_feedback_str)).setText(R.string.nav_feedback);
        ((TextView) findViewById(R.id.nav_share_str)).setText(R.string.nav_share);
        ((TextView) findViewById(R.id.nav_setting_str)).setText(R.string.nav_setting);
        ((TextView) findViewById(R.id.nav_premium_str)).setText(R.string.nav_premium);
        ((TextView) findViewById(R.id.nav_library_str)).setText(R.string.library_title);
        workoutTabTitle.setText(R.string.workout_title);
        personalTabTitle.setText(R.string.personal_title);
        courseTabTitle.setText(R.string.course_title);
    }

    private void hideFeelLuckyPanel(){
        feelLuckContainerView.removeAllViews();
        feelLuckContainerView.setVisibility(View.GONE);
    }

    /**
     * Clears the ad container and hides feelLuckLayout, which also clears the open-panel flag that
     * onBackPressed and onAdLoaded read. Every caller runs hideFeelLuckyPanel and this method
     * together.
     */
    private void hideFeelLuckyAd(){
        feelLuckAdContainer.removeAllViews();
        feelLuckAdLayout.setVisibility(View.GONE);
        feelLuckLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a placement-23 Facebook interstitial is ever stored, so that is the only ad
        // destroyed here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        BillingManager.getInstance().release();
        // Unregistering stops every subscriber above from touching this activity's views after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
