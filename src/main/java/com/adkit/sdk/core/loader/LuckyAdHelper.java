package com.adkit.sdk.core.loader;

import com.adkit.sdk.core.loader.admob.AdmobAdLoader;

/**
 * The "feel lucky" button's ad: an AdMob interstitial for the placement.
 */
public class LuckyAdHelper {

    private final boolean preload;

    public LuckyAdHelper(boolean preload) {
        this.preload = preload;
    }

    public void request(int placementId) {
        new AdmobAdLoader(preload).load(placementId);
    }
}
