/*
 * Lets callers implement FacebookListener without handling media downloads or dismissals, which do
 * nothing here.
 */
package com.ads.facebook;

import com.facebook.ads.Ad;

public abstract class FacebookListenerAdapter<T extends Ad> implements FacebookListener<T> {

    @Override
    public void onMediaDownloaded(T ad) {

    }

    @Override
    public void onDismissed(T ad) {

    }
}
