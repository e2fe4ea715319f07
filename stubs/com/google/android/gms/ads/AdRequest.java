// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt: a request
// carries nothing the placeholder ads need.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
