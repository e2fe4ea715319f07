/*
 * Receives Facebook ad events, typed to the ad; errors carry both the numeric code and the SDK's
 * message.
 */
package com.ads.facebook;

import com.facebook.ads.Ad;

public interface FacebookListener<T extends Ad> {

    void onImpression();

    void onError(int errorCode, String errorMessage);

    void onLoaded(T ad);

    void onClicked(T ad);

    void onMediaDownloaded(T ad);

    void onDismissed(T ad);

}
