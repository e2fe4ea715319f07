package com.adkit.sdk.core.event;

/**
 * No ad could be had for the placement; it carries no result.
 */
public class AdLoadError extends AdEvent {

    public AdLoadError(int placementId) {
        super(placementId, null);
    }
}
