/*
 * Base for broadcast receivers that register against AppHelper's context using a filter from the
 * subclass. Both the sticky intent returned at registration and later broadcasts go to
 * handleIntent().
 */
package com.obbetix.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetix.base.AppHelper;

public abstract class ReceiverBase extends BroadcastReceiver {
    public void register() {
        // the sticky intent returned by registration, if any, is handled right away
        Intent intent = AppHelper.getAppContext().registerReceiver(this, getFilter());
        handleIntent(intent);
    }

    protected abstract IntentFilter getFilter();
    /**
     * The default does nothing. At registration it receives null when no sticky broadcast matches
     * the filter.
     */
    protected void handleIntent(Intent intent){}

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }
}
