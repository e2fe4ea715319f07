/*
 * Fixes FbAdLoader's type to FB_NATIVE_BANNER, so each load requests a native banner ad.
 */
package com.adkit.sdk.core.loader.facebook;

import com.adkit.sdk.model.AdType;

/**
 * Loads one Facebook native banner.
 */
public class FbBannerLoader extends FbAdLoader {

    public FbBannerLoader(boolean preload) {
        super(AdType.FB_NATIVE_BANNER, preload);
    }
}
