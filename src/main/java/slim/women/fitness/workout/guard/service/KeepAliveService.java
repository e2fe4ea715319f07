/*
 * Runs a background service built on AbsWorkService that reports its work as always running, so it
 * keeps itself alive. Once created, it subscribes to the default EventBus, and time-change and
 * plug-state events make it send itself a new start command tagged with an entry code. Every start
 * command, whatever its source, goes to a ServiceActionDispatcher, which runs the ServiceAction
 * registered for the intent's action.
 */
package slim.women.fitness.workout.guard.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obbetix.events.PlugState;
import com.obbetix.events.TimeChangedEvent;
import com.xdandroid.hellodaemon.AbsWorkService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeepAliveService extends AbsWorkService {

    private AlarmManager alarmManager;

    private ServiceActionDispatcher dispatcher;

    /**
     * Hard-wired to true, so isWorkRunning always reports true and both event handlers always
     * restart the service.
     */
    public static boolean shouldKeepAlive() {
        return true;
    }

    /**
     * Builds an explicit intent for this service; entry is an int extra recording which path
     * started it: 3 for time change, 2 for plug state, 4 for ServiceAction intents.
     */
    public static Intent createIntent(Context context, int entry) {
        Intent intent = new Intent(context, KeepAliveService.class);
        intent.putExtra("entry", entry);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy ties the subscription to the service
        // lifetime; the @Subscribe methods receive events only between these two calls.
        EventBus.getDefault().register(this);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The dispatcher keeps its pending actions in a static map, so actions registered before
        // the service existed are still found by this new instance.
        dispatcher = new ServiceActionDispatcher();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return shouldKeepAlive();
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
    }

    @Override
    public Boolean shouldStopService(final Intent intent, int flags, int startId) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChange(TimeChangedEvent event) {
        if (shouldKeepAlive()) {
            // The intent carries no action, so when it reaches onStartCommand the dispatcher finds
            // no matching ServiceAction and runs nothing.
            startService(createIntent(getApplicationContext(), 3));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlugStateChanged(PlugState event) {
        if (shouldKeepAlive()) {
            startService(createIntent(getApplicationContext(), 2));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (dispatcher != null) {
            dispatcher.dispatch(this, intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // can deliver a null intent, which dispatch skips.
        return START_STICKY;
    }
}
