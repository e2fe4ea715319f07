package com.obbetix.events;

/**
 * Posted by BatteryReceiver when power is connected or disconnected.
 */
public class PlugState {
}
