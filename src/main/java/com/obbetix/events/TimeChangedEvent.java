package com.obbetix.events;

/**
 * Posted by ScreenReceiver when the clock, date or time zone is changed.
 */
public class TimeChangedEvent {
}
