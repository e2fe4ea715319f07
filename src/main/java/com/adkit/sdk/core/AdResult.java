/*
 * Wraps one loaded ad with its AdType; the ad is kept as a plain Object, and each getter casts it
 * only when its runtime class matches, so a getter for another kind yields null instead of
 * throwing.
 */
package com.adkit.sdk.core;

import com.adkit.sdk.model.AdType;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdView;

/**
 * One loaded ad. Each getter returns the ad when it is of that kind, else null; callers check
 * getType() first.
 */
public class AdResult {

    private final AdType type;
    /**
     * Whatever the network request delivered; its class, not type, decides which getter returns
     * it.
     */
    private final Object ad;

    public AdResult(AdType type, Object ad) {
        this.type = type;
        this.ad = ad;
    }

    public AdType getType() {
        return type;
    }

    public NativeAd getNativeAd() {
        return ad instanceof NativeAd ? (NativeAd) ad : null;
    }

    public NativeBannerAd getNativeBannerAd() {
        return ad instanceof NativeBannerAd ? (NativeBannerAd) ad : null;
    }

    public AdView getAdView() {
        return ad instanceof AdView ? (AdView) ad : null;
    }

    public com.google.android.gms.ads.InterstitialAd getAdmobInterstitial() {
        return ad instanceof com.google.android.gms.ads.InterstitialAd
                ? (com.google.android.gms.ads.InterstitialAd) ad : null;
    }

    public com.facebook.ads.InterstitialAd getFbInterstitial() {
        return ad instanceof com.facebook.ads.InterstitialAd ? (com.facebook.ads.InterstitialAd) ad : null;
    }
}
