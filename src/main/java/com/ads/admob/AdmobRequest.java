/*
 * Holds the one callback that a request reports to and builds the SDK listener that turns AdMob
 * events into callback calls plus event-log entries. Each listener keeps its own request ID, type
 * and ad object, so events are tagged with the load that made them. The callback is read when each
 * event arrives, so setting it after load still affects later events. When no callback is set,
 * events are dropped and nothing is logged.
 */
package com.ads.admob;

import com.ads.analytics.AdEventTracker;
import com.core.ads.request.NetworkAdRequest;
import com.adkit.sdk.model.AdType;
import com.google.android.gms.ads.AdListener;

public abstract class AdmobRequest<T> implements NetworkAdRequest {

    private AdmobCallback<T> listener;

    public void setListener(AdmobCallback<T> listener) {
        this.listener = listener;
    }

    protected AdmobCallback<T> getListener() {
        return listener;
    }

    protected AdmobAdListener createListener(int requestId, AdType adType, Object ad) {
        return new AdmobAdListener(requestId, adType, ad);
    }

    public class AdmobAdListener extends AdListener {
        private int requestId;
        private AdType adType;
        private Object ad;
        /**
         * Both flags are per listener instance, and load creates a new listener each time, so the
         * once-only impression rule applies per load.
         */
        private boolean loaded;
        private boolean impressed;

        public AdmobAdListener(int requestId, AdType adType, Object ad) {
            this.requestId = requestId;
            this.adType = adType;
            this.ad = ad;
        }

        public void onAdLoaded() {
            loaded = true;
            if (getListener() != null) {
                getListener().onLoaded((T) ad);
                AdEventTracker.logFill(requestId, adType);
            }
        }

        public void onAdFailedToLoad(int errorCode) {
            if (getListener() != null) {
                getListener().onFailedToLoad(errorCode);
                AdEventTracker.logError(requestId, adType, errorCode);
            }
        }

        public void onAdClosed() {
        }

        /**
         * Counts once, and only for a loaded ad: a banner reports its first layout and the SDK may
         * report its own impression as well.
         */
        public void onAdImpression() {
            if (getListener() != null && loaded && !impressed) {
                impressed = true;
                getListener().onImpression();
                AdEventTracker.logImpression(requestId, adType);
            }
        }

        /**
         * Interstitials report an impression on every opening, separately from the loaded and
         * impressed flags used by onAdImpression. Other types ignore opening.
         */
        public void onAdOpened() {
            if(adType == AdType.ADMOB_INTERSTITIAL) {
                // interstitials report their impression when opened
                if (getListener() != null) {
                    getListener().onImpression();
                    AdEventTracker.logImpression(requestId, adType);
                }
            }
        }

        /**
         * Leaving the application is reported to the callback and the log as a click on this ad.
         */
        public void onAdLeftApplication() {
            if (getListener() != null) {
                getListener().onClicked((T) ad);
                AdEventTracker.logClick(requestId, adType);
            }
        }
    }
}
