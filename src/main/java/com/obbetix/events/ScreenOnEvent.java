package com.obbetix.events;

/**
 * Posted by ScreenReceiver when the screen turns on or the clock, date or time zone is changed:
 * subscribers check the current day again.
 */
public class ScreenOnEvent {
}
