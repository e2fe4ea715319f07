package com.adkit.sdk.core.event;

import com.adkit.sdk.core.AdResult;

/**
 * The placement's ad was shown.
 */
public class AdImpressionEvent extends AdEvent {

    public AdImpressionEvent(int placementId, AdResult result) {
        super(placementId, result);
    }
}
