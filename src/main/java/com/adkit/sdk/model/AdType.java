package com.adkit.sdk.model;

/**
 * One ad format of one network. The AdMob banner sizes map 1:1 to AdSize in AdmobBannerRequest.
 */
public enum AdType {
    FB_NATIVE(true),
    FB_NATIVE_BANNER(true),
    FB_INTERSTITIAL(true),
    ADMOB_BANNER(false),
    ADMOB_LARGE_BANNER(false),
    ADMOB_MEDIUM_RECTANGLE(false),
    ADMOB_FULL_BANNER(false),
    ADMOB_LEADERBOARD(false),
    ADMOB_SMART_BANNER(false),
    ADMOB_INTERSTITIAL(false);

    private final boolean facebook;

    AdType(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean isFacebook() {
        return facebook;
    }

    public boolean isInterstitial() {
        return this == FB_INTERSTITIAL || this == ADMOB_INTERSTITIAL;
    }
}
