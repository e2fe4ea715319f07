// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt: the media
// area of a native ad view (empty for the placeholder ads).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
