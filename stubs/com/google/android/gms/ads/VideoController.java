// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt: the video of a
// native ad; the placeholder ads have none.
package com.google.android.gms.ads;

public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
