/*
 * Holds a fixed list of five receivers created in the constructor and registers each one, in list
 * order, through registerAll().
 */
package com.obbetix.base.receiver;

import android.content.Context;

import com.obbetix.receivers.BatteryReceiver;
import com.obbetix.receivers.CloseDialogReceiver;
import com.obbetix.base.receiver.impl.ConnectivityReceiver;
import com.obbetix.base.receiver.impl.ScreenReceiver;
import com.obbetix.receivers.UserPresentReceiver;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRegistry {
    private List<ReceiverBase> receivers = new ArrayList<>();

    public ReceiverRegistry() {
        receivers.add(new ConnectivityReceiver());
        receivers.add(new ScreenReceiver());
        receivers.add(new CloseDialogReceiver());
        receivers.add(BatteryReceiver.getInstance());
        receivers.add(new UserPresentReceiver());
    }

    /**
     * Each receiver registers against AppHelper's context rather than the argument, so
     * AppHelper.init must run before this.
     */
    public void registerAll(Context context) {
        for (ReceiverBase receiver : receivers) {
            receiver.register();
        }
    }
}
