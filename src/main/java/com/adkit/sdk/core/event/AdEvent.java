package com.adkit.sdk.core.event;

import com.adkit.sdk.core.AdResult;

/**
 * An ad event of one placement, posted on the default EventBus.
 */
public abstract class AdEvent {

    private final int placementId;
    private final AdResult result;

    AdEvent(int placementId, AdResult result) {
        this.placementId = placementId;
        this.result = result;
    }

    public int getPlacementId() {
        return placementId;
    }

    public AdResult getResult() {
        return result;
    }
}
