package com.adkit.sdk.core.event;

import com.adkit.sdk.core.AdResult;

/**
 * An ad was loaded for the placement.
 */
public class AdLoadedEvent extends AdEvent {

    public AdLoadedEvent(int placementId, AdResult result) {
        super(placementId, result);
    }
}
