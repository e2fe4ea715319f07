/*
 * Starts one Facebook interstitial load per call, with the type fixed to FB_INTERSTITIAL for the
 * unit ID lookup and the listener. The unit ID goes to the constructor, and the base class
 * listener reports load, error, click, impression and dismissal. The request event is logged after
 * loadAd.
 */
package com.ads.facebook;

import android.content.Context;

import com.ads.analytics.AdEventTracker;
import com.ads.unitid.AdUnitIds;
import com.core.ads.request.NetworkAdRequest;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialRequest extends FacebookRequest<InterstitialAd> implements NetworkAdRequest {

    @Override
    public void load(Context context, int requestId) {
        final AdType adType = AdType.FB_INTERSTITIAL;
        String adUnitId = AdUnitIds.getAdUnitId(requestId, adType);

        InterstitialAd interstitialAd = new InterstitialAd(context, adUnitId);
        interstitialAd.setAdListener(createListener(requestId, adType));
        interstitialAd.loadAd();
        AdEventTracker.logRequest(requestId, adType);
    }

}
