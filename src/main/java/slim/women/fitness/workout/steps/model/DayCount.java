package slim.women.fitness.workout.steps.model;

/**
 * Holds one int as given, with no range check.
 */
public class DayCount
{
    private int value;

    public DayCount(int value) {
        this.value = value;
    }
}
