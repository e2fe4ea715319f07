/*
 * Starts one AdMob banner load per call. The ad unit ID is looked up for the request ID and ad
 * type, and the banner size is chosen from the same type. A listener from the base class is
 * attached before loading, so SDK events reach the registered callback and the event log. A
 * one-shot layout listener also forwards the banner's first global layout as an impression, which
 * the shared listener counts only after the ad has loaded. The request event is logged after
 * loadAd is called.
 */
package com.ads.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.core.ads.request.NetworkAdRequest;
import com.adkit.sdk.model.AdType;
import com.ads.analytics.AdEventTracker;
import com.ads.unitid.AdUnitIds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerRequest extends AdmobRequest<AdView> implements NetworkAdRequest {

    /**
     * Fixed at construction. It picks both the unit ID and the banner size, and must be one of the
     * six banner types handled by getAdSize.
     */
    private final AdType adType;

    public AdmobBannerRequest(AdType adType) {
        this.adType = adType;
    }

    @Override
    public void load(Context context, final int requestId) {
        String adUnitId = AdUnitIds.getAdUnitId(requestId, adType);

        final AdView adView = new AdView(context);
        adView.setAdSize(getAdSize(adType));
        adView.setAdUnitId(adUnitId);
        // Attached before loadAd, so every event from this load goes through a listener tagged
        // with this request ID and type.
        final AdmobAdListener listener = createListener(requestId, adType, adView);
        adView.setAdListener(listener);
        trackImpression(adView, listener);
        adView.loadAd(new AdRequest.Builder().build());
        AdEventTracker.logRequest(requestId, adType);
    }

    private void trackImpression(final View view, final AdmobAdListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listener.onAdImpression();
                // The listener removes itself inside its own callback, so only the first layout
                // pass is forwarded as an impression.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private static AdSize getAdSize(AdType adType) {
        if (adType == AdType.ADMOB_BANNER) {
            return AdSize.BANNER;
        } else if (adType == AdType.ADMOB_LARGE_BANNER) {
            return AdSize.LARGE_BANNER;
        } else if (adType == AdType.ADMOB_MEDIUM_RECTANGLE) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if (adType == AdType.ADMOB_FULL_BANNER) {
            return AdSize.FULL_BANNER;
        } else if (adType == AdType.ADMOB_LEADERBOARD) {
            return AdSize.LEADERBOARD;
        } else if (adType == AdType.ADMOB_SMART_BANNER) {
            return AdSize.SMART_BANNER;
        } else {
            // Any other type, for example ADMOB_INTERSTITIAL, throws here. The throw happens
            // inside load after the view is created but before a listener is attached, the ad is
            // loaded or the request is logged.
            throw new IllegalArgumentException("AdmobBannerRequest can not deal with type: " + adType);
        }
    }

}
