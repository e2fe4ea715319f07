/*
 * Requests one AdMob ad for a placement and turns the request's callbacks into BaseAdLoader's
 * notify calls, which post events, fill the cache or run the strategy's fallback.
 */
package com.adkit.sdk.core.loader.admob;

import android.content.Context;

import com.adkit.sdk.core.loader.BaseAdLoader;
import com.adkit.sdk.model.AdType;
import com.ads.admob.AdmobBannerRequest;
import com.ads.admob.AdmobCallback;
import com.ads.admob.AdmobInterstitialRequest;
import com.ads.admob.AdmobRequest;

/**
 * Loads one AdMob ad: an interstitial, or a banner of the size given.
 */
public class AdmobAdLoader extends BaseAdLoader {

    /**
     * Without a type, the loader requests an interstitial.
     */
    public AdmobAdLoader(boolean preload) {
        this(AdType.ADMOB_INTERSTITIAL, preload);
    }

    public AdmobAdLoader(AdType adType, boolean preload) {
        super(adType, preload);
    }

    @Override
    protected void request(Context context, int placementId) {
        // Every type other than ADMOB_INTERSTITIAL is sent as a banner request that carries that
        // type as its size.
        if (getAdType() == AdType.ADMOB_INTERSTITIAL) {
            request(new AdmobInterstitialRequest(), context, placementId);
        } else {
            request(new AdmobBannerRequest(getAdType()), context, placementId);
        }
    }

    private <T> void request(AdmobRequest<T> request, Context context, int placementId) {
        request.setListener(new AdmobCallback<T>() {
            @Override
            public void onImpression() {
                notifyImpression();
            }

            @Override
            public void onFailedToLoad(int errorCode) {
                // The error code is not passed on; every failure is handled the same way.
                notifyFailed();
            }

            @Override
            public void onLoaded(T ad) {
                notifyLoaded(ad);
            }

            @Override
            public void onClicked(T ad) {
                notifyClicked();
            }
        });
        // The listener is set first, so the request already has it when it reports.
        request.load(context, placementId);
    }
}
