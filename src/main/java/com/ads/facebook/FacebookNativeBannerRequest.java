/*
 * Starts one Facebook native banner load per call, with the type fixed to FB_NATIVE_BANNER for the
 * unit ID lookup and the listener. The listener hands the loaded ad to the callback typed as a
 * native banner ad. The request event is logged after loadAd.
 */
package com.ads.facebook;

import android.content.Context;

import com.ads.analytics.AdEventTracker;
import com.ads.unitid.AdUnitIds;
import com.core.ads.request.NetworkAdRequest;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeBannerAd;

public class FacebookNativeBannerRequest extends FacebookRequest<NativeBannerAd> implements NetworkAdRequest {

    @Override
    public void load(Context context, int requestId) {
        final AdType adType = AdType.FB_NATIVE_BANNER;
        String adUnitId = AdUnitIds.getAdUnitId(requestId, adType);

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, adUnitId);
        nativeBannerAd.setAdListener(createListener(requestId, adType));
        nativeBannerAd.loadAd();
        AdEventTracker.logRequest(requestId, adType);
    }

}
