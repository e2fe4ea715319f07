/*
 * Looks up ad unit IDs from the AdConfig singleton, keyed by request ID and ad type.
 */
package com.ads.unitid;

import com.core.ads.AdConfig;
import com.adkit.sdk.model.AdType;

public class AdUnitIds {

    public static String getAdUnitId(int requestId, AdType adType) {
        return AdConfig.getInstance().getAdUnitId(requestId, adType);
    }

}
