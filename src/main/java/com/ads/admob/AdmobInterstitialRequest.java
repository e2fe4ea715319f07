/*
 * Starts one AdMob interstitial load per call. The type is fixed to ADMOB_INTERSTITIAL for both
 * the unit ID lookup and the shared listener, which then reports load, failure, opening as an
 * impression, and clicks. The request event is logged right after loadAd is called.
 */
package com.ads.admob;

import android.content.Context;

import com.ads.analytics.AdEventTracker;
import com.ads.unitid.AdUnitIds;
import com.core.ads.request.NetworkAdRequest;
import com.adkit.sdk.model.AdType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialRequest extends AdmobRequest<InterstitialAd> implements NetworkAdRequest {

    @Override
    public void load(Context context, int requestId) {
        final AdType adType = AdType.ADMOB_INTERSTITIAL;
        String adUnitId = AdUnitIds.getAdUnitId(requestId, adType);

        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(createListener(requestId, adType, interstitialAd));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        AdEventTracker.logRequest(requestId, adType);
    }

}
