/*
 * Sends system broadcasts through the test application and records two effects: starts of
 * KeepAliveService with their entry extra, and ScreenOnEvent posts on the default EventBus,
 * counted by the subscriber method. The test registers itself on the bus and creates the service,
 * then sends the broadcasts one at a time and reads the effects after each. Once the service is
 * destroyed, a power broadcast starts nothing.
 */
package com.obbetix.base.receiver;

import android.app.Application;
import android.content.Intent;

import com.obbetix.events.ScreenOnEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import slim.women.fitness.workout.guard.service.KeepAliveService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receivers that the application registers turn system broadcasts into the app's events: the
 * keep-alive service starts itself again, and the day-dependent parts hear of screen-on and clock
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverRegistryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented by onScreenOn and read right after each broadcast has been delivered.
     */
    private int screenOnEvents;

    @Subscribe
    public void onScreenOn(ScreenOnEvent event) {
        screenOnEvents++;
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so the subscriber must leave it, or later posts would
        // reach this finished instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void broadcastsRestartTheKeepAliveServiceAndTellOfTheDay() {
        EventBus.getDefault().register(this);
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create();

        // Power connected restarts the service once with entry 2 and posts no screen-on event. A
        // clock change restarts it with entry 3 and also posts one.
        assertEquals(Arrays.asList(2), restartsAfter(Intent.ACTION_POWER_CONNECTED));
        assertEquals(0, screenOnEvents);
        assertEquals(Arrays.asList(3), restartsAfter(Intent.ACTION_TIME_CHANGED));
        assertEquals(1, screenOnEvents);
        assertEquals(Collections.emptyList(), restartsAfter(Intent.ACTION_SCREEN_ON));
        assertEquals(2, screenOnEvents);

        service.destroy();
        assertEquals(Collections.emptyList(), restartsAfter(Intent.ACTION_POWER_DISCONNECTED));
    }

    /** The "entry" of each keep-alive start that the broadcast causes. */
    private List<Integer> restartsAfter(String action) {
        // Drops earlier starts so that only starts caused by this broadcast are listed.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered through the main looper, so it must run before the started
        // services are read.
        ShadowLooper.idleMainLooper();
        List<Integer> entries = new ArrayList<>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (KeepAliveService.class.getName().equals(started.getComponent().getClassName())) {
                // -1 marks a start that carries no entry extra.
                entries.add(started.getIntExtra("entry", -1));
            }
        }
        return entries;
    }
}
