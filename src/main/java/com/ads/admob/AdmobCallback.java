/*
 * Receives AdMob ad lifecycle events, typed to the ad object that produced them.
 */
package com.ads.admob;

public interface AdmobCallback<T> {

    void onImpression();

    void onFailedToLoad(int errorCode);

    void onLoaded(T ad);

    void onClicked(T ad);

}
