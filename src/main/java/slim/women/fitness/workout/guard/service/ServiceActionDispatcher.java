/*
 * Routes KeepAliveService start intents to ServiceAction objects by intent action. startAction and
 * registerAction validate an action and store it in a static map keyed by its action string, and
 * startAction also starts the service. dispatch, called from onStartCommand, removes the matching
 * entry and runs it, so each registration fires at most once.
 */
package slim.women.fitness.workout.guard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.util.SdkUtil;

public class ServiceActionDispatcher {

    /**
     * Shared by every dispatcher instance; it holds one action per action string, and a later
     * registration with the same string replaces the earlier one.
     */
    private static Map<String, ServiceAction> pendingActions = new HashMap<>();

    public static void startAction(ServiceAction serviceAction) {
        Context context = WorkoutApplication.getAppContext();
        Intent intent = serviceAction.createActionIntent();
        checkIntent(intent);
        String action = serviceAction.getAction();
        checkAction(action);
        // Stored before the service is started so the entry is already present when onStartCommand
        // dispatches the intent.
        pendingActions.put(action, serviceAction);
        // From Android O on, a background start needs startForegroundService, and the service must
        // then call startForeground promptly.
        if(SdkUtil.isOreoOrLater()){
            context.startForegroundService(intent);
        }else{
            context.startService(intent);
        }
    }

    /**
     * Runs the same checks and storage as startAction without starting the service; the action
     * runs on the next start command that carries its action.
     */
    public static void registerAction(ServiceAction serviceAction) {
        Intent intent = serviceAction.createActionIntent();
        checkIntent(intent);
        String action = serviceAction.getAction();
        checkAction(action);
        pendingActions.put(action, serviceAction);
    }

    private static void checkIntent(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent of service listener should not be null");
        }
    }

    private static void checkAction(String action) {
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("action of intent should not be empty");
        }
    }

    public void dispatch(Service service, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // remove rather than get consumes the entry, so a second intent with the same action
            // does nothing until the action is registered again.
            ServiceAction serviceAction = pendingActions.remove(action);
            if (serviceAction != null) {
                serviceAction.handleService(service, intent);
            }
        }
    }
}
