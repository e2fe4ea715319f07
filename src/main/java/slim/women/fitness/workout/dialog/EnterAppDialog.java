/*
 * Shows an ad that was loaded before the dialog was built and passed in as an AdLoadedEvent.
 * onStart hides both ad containers, wires the close button and then renders the event. As a
 * result, only the container that matches the ad's type becomes visible.
 */
package slim.women.fitness.workout.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import slim.women.fitness.workout.R;
import com.adkit.sdk.core.render.NativeAdBinder;
import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.model.AdType;

public class EnterAppDialog extends BaseDialog {

    private final AdLoadedEvent adEvent;

    private View fbAdContainer;

    private ViewGroup admobAnchor;
    private View admobContainer;

    /**
     * The event is kept until onStart. The layout is set here so that findViewById works there.
     */
    public EnterAppDialog(Context context, AdLoadedEvent adEvent) {
        super(context);
        this.adEvent = adEvent;
        setContentView(R.layout.dialog_enter_app);
    }

    @Override
    protected void onStart() {
        super.onStart();

        fbAdContainer = findViewById(R.id.fb_ad_include);
        fbAdContainer.setVisibility(View.GONE);

        admobAnchor = findViewById(R.id.admob_ad_anchor);
        admobContainer = findViewById(R.id.admob_container);
        admobContainer.setVisibility(View.GONE);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showAd(adEvent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showAd(AdLoadedEvent event) {
        int placementId = event.getPlacementId();
        AdResult result = event.getResult();
        AdType type = result.getType();
        // Only events whose placement is 20 are rendered. Any other placement, or any other ad format,
        // leaves the dialog without an ad.
        if (placementId == 20) {
            if (type == AdType.FB_NATIVE) {
                fbAdContainer.setVisibility(View.VISIBLE);
                new NativeAdBinder().bind(result.getNativeAd(), fbAdContainer);
            } else if (type == AdType.ADMOB_MEDIUM_RECTANGLE) {
                admobContainer.setVisibility(View.VISIBLE);
                AdView adView = result.getAdView();
                // The anchor is cleared first so a repeated onStart does not stack ad views, since
                // a view that still has a parent cannot be added again.
                admobAnchor.removeAllViews();
                admobAnchor.addView(adView);
            }
        }
    }

}
