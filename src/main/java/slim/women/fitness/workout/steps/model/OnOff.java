package slim.women.fitness.workout.steps.model;

public class OnOff
{
    private boolean value;
    public OnOff(boolean value) {
        this.value = value;
    }

    public static final OnOff TRUE =  new OnOff(true);
    public static final OnOff FALSE =  new OnOff(false);

    /**
     * Returns the shared TRUE or FALSE instance, but the public constructor can still create other
     * instances.
     */
    public static OnOff valueOf(boolean value) {
        if (value) {
            return TRUE;
        } else {
            return FALSE;
        }
    }
}
