/*
 * Shows the step-tracking screen. It sets the layout and status bar colour and wires the title
 * bar: the arrow finishes the activity and the settings icon opens StepSettingActivity. Only when
 * PaidUserCheck reports an unpaid user does it request an ad; the result comes back later as an
 * AdLoadedEvent on the main thread. The activity is registered with EventBus from onCreate to
 * onDestroy, so onAdLoaded only runs in that window. A back press calls AdManager.maybeShowAd
 * before the default handling.
 */
package slim.women.fitness.workout.steps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.model.AdType;
import com.google.android.gms.ads.AdView;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.AdManager;
import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;

/**
 * 累计运动情况二级页面.
 * 
 */
public class StepActivity extends BaseActivity {

    /**
     * Assigned only in initAd, so it stays null when no ad was requested. It starts hidden and
     * becomes visible once a banner result for placement 18 arrives.
     */
    private ViewGroup adContainer;
    /**
     * Holds the native banner layout. It is hidden when an AdMob banner is used instead, so the
     * two banner kinds never show together.
     */
    private View adContentView;

    /**
     * The entry value travels as extra "entry". A context that is not an Activity, such as the
     * application context, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static Intent createIntent(Context context, int entry) {
        Intent intent = new Intent(context, StepActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_steps);
        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);

        // Registration comes before initAd, so the subscriber is already in place when a load
        // result is posted.
        EventBus.getDefault().register(this);
        initTitleBar();

        boolean isPaidUser = PaidUserCheck.isPaid();

        // Paid users get no ad request, and the ad views keep their layout state.
        if (!isPaidUser) {
            initAd();   
        }
    }
    
    
    private void initTitleBar() {
        View arrow = findViewById(R.id.title_bar_arrow);
        TextView title = (TextView) findViewById(R.id.title_bar_text);
        View setting = findViewById(R.id.title_bar_setting);

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText(R.string.nav_steps);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = StepSettingActivity.createIntent(getApplicationContext(), 0);
                startActivity(intent);
            }
        });
    }
    
    
    private void initAd() {
        adContainer = (ViewGroup)findViewById(R.id.step_ad_container);
        // The container is hidden before loading so that nothing empty shows until onAdLoaded
        // picks a banner kind.
        adContainer.setVisibility(View.GONE);
        adContentView = findViewById(R.id.ad_content_view);

        StrategyAdLoader.create(AdStrategy.AUTO_DECIDE).load(18, 17, true);
    }

    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int adId = event.getPlacementId();
        AdResult result = event.getResult();
        AdType loadedType = result.getType();

        // Results for any other placement id are ignored; 18 matches the load started in initAd.
        if (adId == 18) {
            // For a native banner, both the container and the content view are made visible, and
            // NativeAdBinder fills adContentView from the result.
            if (loadedType == AdType.FB_NATIVE_BANNER) {
                adContainer.setVisibility(View.VISIBLE);
                adContentView.setVisibility(View.VISIBLE);

                NativeAdBinder nativeAdBinder = new NativeAdBinder();
                nativeAdBinder.bind(result.getNativeBannerAd(), adContentView);

            } 
            else if (loadedType == AdType.ADMOB_BANNER) {
                // For an AdMob banner, the native layout is hidden. The container is cleared
                // before the AdView is added, so repeated results don't stack banners.
                adContentView.setVisibility(View.GONE);

                AdView adMobAd = result.getAdView();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(adMobAd);
            }
        }
    }
    
    
    @Override
    public void onBackPressed() {
        // Runs before super so the ad check happens before the activity finishes.
        AdManager.maybeShowAd();
        super.onBackPressed();
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
