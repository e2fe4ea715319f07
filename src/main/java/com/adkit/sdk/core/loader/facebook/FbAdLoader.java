/*
 * Requests one Facebook ad for a placement, picking the request class from the ad type. It maps
 * the request's callbacks onto BaseAdLoader's notify calls, so results flow into the same events,
 * cache and fallback chain as AdMob ads.
 */
package com.adkit.sdk.core.loader.facebook;

import android.content.Context;

import com.adkit.sdk.core.loader.BaseAdLoader;
import com.adkit.sdk.model.AdType;
import com.ads.facebook.FacebookInterstitialRequest;
import com.ads.facebook.FacebookListenerAdapter;
import com.ads.facebook.FacebookNativeBannerRequest;
import com.ads.facebook.FacebookNativeRequest;
import com.ads.facebook.FacebookRequest;
import com.facebook.ads.Ad;

/**
 * Loads one Facebook ad: an interstitial, or the native format given.
 */
public class FbAdLoader extends BaseAdLoader {

    /**
     * Without a type, the loader requests an interstitial.
     */
    public FbAdLoader(boolean preload) {
        this(AdType.FB_INTERSTITIAL, preload);
    }

    public FbAdLoader(AdType adType, boolean preload) {
        super(adType, preload);
    }

    @Override
    protected void request(Context context, int placementId) {
        // FB_NATIVE and FB_NATIVE_BANNER get native requests; every other type, FB_INTERSTITIAL
        // included, gets an interstitial request.
        if (getAdType() == AdType.FB_NATIVE) {
            request(new FacebookNativeRequest(), context, placementId);
        } else if (getAdType() == AdType.FB_NATIVE_BANNER) {
            request(new FacebookNativeBannerRequest(), context, placementId);
        } else {
            request(new FacebookInterstitialRequest(), context, placementId);
        }
    }

    private <T extends Ad> void request(FacebookRequest<T> request, Context context, int placementId) {
        request.setListener(new FacebookListenerAdapter<T>() {
            @Override
            public void onImpression() {
                notifyImpression();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The error code and message are dropped; the failure is reported without them.
                notifyFailed();
            }

            @Override
            public void onLoaded(T ad) {
                // The ad's class decides which AdResult getter later returns it.
                notifyLoaded(ad);
            }

            @Override
            public void onClicked(T ad) {
                notifyClicked();
            }
        });
        request.load(context, placementId);
    }
}
