package slim.women.fitness.workout.guard.service;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clockAndPowerChangesStartTheServiceAgainWhileItLives() {
        ServiceController<KeepAliveService> service = Robolectric.buildService(KeepAliveService.class).create();
        startedEntries();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("[3, 2]", startedEntries());

        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals("[]", startedEntries());
    }

    /** The entries of the KeepAliveService starts asked for since the last call. */
    private String startedEntries() {
        ShadowLooper.idleMainLooper();
        StringBuilder entries = new StringBuilder();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(KeepAliveService.class.getName())) {
                entries.append(entries.length() == 0 ? "" : ", ").append(intent.getIntExtra("entry", -1));
            }
        }
        return "[" + entries + "]";
    }
}
