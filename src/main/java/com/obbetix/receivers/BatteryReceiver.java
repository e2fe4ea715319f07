/*
 * Turns power connect and disconnect broadcasts into a PlugState post on the default EventBus,
 * through one static instance that registration code can reuse.
 */
package com.obbetix.receivers;

import android.content.Intent;
import android.content.IntentFilter;

import com.obbetix.base.receiver.ReceiverBase;
import com.obbetix.events.PlugState;

import org.greenrobot.eventbus.EventBus;

/**
 * Power connected or disconnected: posts PlugState. One shared instance.
 */
public class BatteryReceiver extends ReceiverBase {
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares
     * this one receiver.
     */
    private static final BatteryReceiver instance = new BatteryReceiver();

    public static BatteryReceiver getInstance() {
        return instance;
    }

    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            EventBus.getDefault().post(new PlugState());
        }
    }
}
