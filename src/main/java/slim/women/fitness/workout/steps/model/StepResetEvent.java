/*
 * A field-less marker type with one shared instance, so passing it needs no new object.
 */
package slim.women.fitness.workout.steps.model;

public class StepResetEvent {
    public static final StepResetEvent INSTANCE = new StepResetEvent();
}
