// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt: the image
// asset type of native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
