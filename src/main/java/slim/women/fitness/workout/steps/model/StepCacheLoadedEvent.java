/*
 * A field-less marker type that exposes one shared instance, so passing it around needs no new
 * object.
 */
package slim.women.fitness.workout.steps.model;

public class StepCacheLoadedEvent
{
    public static final StepCacheLoadedEvent INSTANCE = new StepCacheLoadedEvent();
}
