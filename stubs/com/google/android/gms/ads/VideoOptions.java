// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt: video options
// of native ads (the placeholder ads have no video).
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
