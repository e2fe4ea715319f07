package com.obbetix.base.receiver.impl;

import android.content.Intent;
import android.content.IntentFilter;

import com.obbetix.base.receiver.ReceiverBase;
import com.obbetix.events.TimeChangedEvent;
import com.obbetix.events.ScreenOnEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen-on and clock changes. The day may have turned while the screen was off, so both post
 * ScreenOnEvent; clock, date and zone changes also post TimeChangedEvent.
 */
public class ScreenReceiver extends ReceiverBase {

    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        EventBus.getDefault().post(new ScreenOnEvent());
        if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            EventBus.getDefault().post(new TimeChangedEvent());
        }
    }
}
