/*
 * Base for one-shot tasks run inside KeepAliveService: a subclass names an intent action and
 * handles it. createActionIntent builds the service intent, with entry 4, that carries the action
 * for ServiceActionDispatcher to match.
 */
package slim.women.fitness.workout.guard.service;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import slim.women.fitness.workout.WorkoutApplication;

public abstract class ServiceAction {

    /**
     * Intent action that identifies this task.
     */
    public abstract String getAction();

    /**
     * Runs inside KeepAliveService when the matching intent arrives.
     */
    public abstract void handleService(Service service, Intent intent);

    public Intent createIntent() {
        return KeepAliveService.createIntent(WorkoutApplication.getAppContext(), 4);
    }

    /**
     * Returns null when getAction is null or empty; ServiceActionDispatcher then rejects it with
     * IllegalArgumentException.
     */
    public Intent createActionIntent() {
        String action = getAction();
        if (!TextUtils.isEmpty(action)) {
            Intent intent = createIntent();
            intent.setAction(action);
            return intent;
        }
        return null;
    }
}
