package com.adkit.sdk.core.event;

import com.adkit.sdk.core.AdResult;

/**
 * The placement's ad was clicked.
 */
public class AdClickEvent extends AdEvent {

    public AdClickEvent(int placementId, AdResult result) {
        super(placementId, result);
    }
}
