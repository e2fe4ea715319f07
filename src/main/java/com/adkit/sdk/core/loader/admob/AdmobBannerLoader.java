package com.adkit.sdk.core.loader.admob;

import com.adkit.sdk.model.AdType;

/**
 * Loads one AdMob banner of the given size (ADMOB_BANNER ... ADMOB_SMART_BANNER).
 */
public class AdmobBannerLoader extends AdmobAdLoader {

    public AdmobBannerLoader(AdType adType, boolean preload) {
        super(adType, preload);
    }
}
