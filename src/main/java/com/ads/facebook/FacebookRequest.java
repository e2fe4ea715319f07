/*
 * Holds the one callback that a Facebook request reports to and builds a single listener type that
 * serves both interstitial and native ads. It forwards each SDK event to that callback and logs
 * fill, error, click and impression events tagged with the request ID and type. The callback field
 * is read when each event arrives, so it can be set or replaced after loading. With no callback
 * set, events are dropped and nothing is logged.
 */
package com.ads.facebook;

import com.adkit.sdk.model.AdType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.ads.analytics.AdEventTracker;
import com.core.ads.request.NetworkAdRequest;

public abstract class FacebookRequest<T extends Ad> implements NetworkAdRequest {

    private FacebookListener<T> listener;

    public void setListener(FacebookListener<T> listener) {
        this.listener = listener;
    }

    public FacebookAdListener createListener(int requestId, AdType adType) {
        return new FacebookAdListener(requestId, adType);
    }

    /**
     * A new instance is made for each load, so every event it logs carries that load's request ID
     * and type.
     */
    private class FacebookAdListener implements InterstitialAdListener, NativeAdListener {
        private int requestId;
        private AdType adType;

        FacebookAdListener(int requestId, AdType adType) {
            this.requestId = requestId;
            this.adType = adType;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // being handled by onLoggingImpression()
        }

        /**
         * Dismissals and media downloads reach the callback but are not logged.
         */
        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (listener != null) {
                listener.onDismissed((T) ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (listener != null) {
                // The callback gets both the SDK error code and its message, but only the code
                // goes into the event log.
                int errorCode = adError.getErrorCode();
                String errorMessage = adError.getErrorMessage();
                listener.onError(errorCode, errorMessage);
                AdEventTracker.logError(requestId, adType, errorCode);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (listener != null) {
                listener.onLoaded((T) ad);
                AdEventTracker.logFill(requestId, adType);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onClicked((T) ad);
                AdEventTracker.logClick(requestId, adType);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Within this listener, this is the only place an impression is reported, for
            // interstitials and native ads alike.
            if (listener != null) {
                listener.onImpression();
                AdEventTracker.logImpression(requestId, adType);
            }
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            if (listener != null) {
                listener.onMediaDownloaded((T) ad);
            }
        }
    }
}
