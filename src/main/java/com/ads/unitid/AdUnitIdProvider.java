/*
 * Supplies the ad unit ID to use for a given request ID and ad type.
 */
package com.ads.unitid;

import com.adkit.sdk.model.AdType;

public interface AdUnitIdProvider {

    String getAdUnitId(int requestId, AdType adType);

}
