/*
 * Listens for the unlock broadcast and writes one debug log line per delivery; it posts no event
 * and keeps no state.
 */
package com.obbetix.receivers;

import android.content.Intent;
import android.content.IntentFilter;

import com.obbetix.base.Logger;
import com.obbetix.base.receiver.ReceiverBase;

/**
 * The user unlocked the device; this is logged.
 */
public class UserPresentReceiver extends ReceiverBase {

    @Override
    protected IntentFilter getFilter() {
        // ACTION_USER_PRESENT is sent after the keyguard is dismissed.
        return new IntentFilter(Intent.ACTION_USER_PRESENT);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            Logger.debug("UserPresentReceiver", "user present");
        }
    }
}
