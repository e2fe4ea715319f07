/*
 * Listens for the broadcast sent when system dialogs close and only writes its reason extra to the
 * debug log; nothing else reacts.
 */
package com.obbetix.receivers;

import android.content.Intent;
import android.content.IntentFilter;

import com.obbetix.base.Logger;
import com.obbetix.base.receiver.ReceiverBase;

/**
 * System dialogs closed (home or recent-apps key); the reason is logged.
 */
public class CloseDialogReceiver extends ReceiverBase {

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            // When the extra is absent, the concatenation logs "reason: null".
            Logger.debug("CloseDialogReceiver", "reason: " + intent.getStringExtra("reason"));
        }
    }
}
