/*
 * Starts one Facebook native ad load per call, with the type fixed to FB_NATIVE for the unit ID
 * lookup and the listener. The listener hands events and the loaded ad to the callback typed as a
 * native ad. The request event is logged after loadAd.
 */
package com.ads.facebook;

import android.content.Context;

import com.ads.analytics.AdEventTracker;
import com.ads.unitid.AdUnitIds;
import com.core.ads.request.NetworkAdRequest;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeAd;

public class FacebookNativeRequest extends FacebookRequest<NativeAd> implements NetworkAdRequest {

    @Override
    public void load(Context context, int requestId) {
        final AdType adType = AdType.FB_NATIVE;
        String adUnitId = AdUnitIds.getAdUnitId(requestId, adType);

        NativeAd nativeAd = new NativeAd(context, adUnitId);
        nativeAd.setAdListener(createListener(requestId, adType));
        nativeAd.loadAd();
        AdEventTracker.logRequest(requestId, adType);
    }

}
