/*
 * Holds one on/off flag, with two shared constant instances for true and false.
 */
package slim.women.fitness.workout.steps.model;

public class StepNotificationSwitchEvent
{
    private boolean value;
    public StepNotificationSwitchEvent(boolean value) {
        this.value = value;
    }

    public static final StepNotificationSwitchEvent TRUE =  new StepNotificationSwitchEvent(true);
    public static final StepNotificationSwitchEvent FALSE =  new StepNotificationSwitchEvent(false);

    /**
     * Returns the shared TRUE or FALSE constant, so repeated calls yield the same object.
     */
    public static StepNotificationSwitchEvent valueOf(boolean value) {
        if (value) {
            return TRUE;
        } else {
            return FALSE;
        }
    }
}
