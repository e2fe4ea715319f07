package com.adtrack.core.common.util.id;

import com.adkit.sdk.model.AdType;

/**
 * Builds the id an ad show or click is reported under: placement and ad type, e.g. "18_ADMOB_BANNER".
 */
public class IdGenerator {

    public String generate(int placementId, AdType adType) {
        return placementId + "_" + adType;
    }
}
