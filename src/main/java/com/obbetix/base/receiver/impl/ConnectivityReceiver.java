package com.obbetix.base.receiver.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obbetix.base.geo.GeoStore;
import com.obbetix.base.receiver.ReceiverBase;

/**
 * When the network comes up, the geo lookup runs; it skips itself while the stored geo is fresh.
 */
public class ConnectivityReceiver extends ReceiverBase {

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            GeoStore.fetchGeoAsync();
        }
    }
}
