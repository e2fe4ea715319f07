/*
 * Holds one integer step target, set once at construction.
 */
package slim.women.fitness.workout.steps.model;

public class StepTargetChangedEvent
{
    private int stepTarget;

    public StepTargetChangedEvent(int stepTarget) {
        this.stepTarget = stepTarget;
    }
}
