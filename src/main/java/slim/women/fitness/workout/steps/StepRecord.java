package slim.women.fitness.workout.steps;

/**
 * One day of steps, a row of t_step. date is the day index (TimeUtils.toDays), activeMillis the
 * time spent walking. Immutable; StepCounter builds a new record on each save.
 */
public class StepRecord {

    private final long date;
    private final int steps;
    private final long activeMillis;

    public StepRecord(long date, int steps, long activeMillis) {
        this.date = date;
        this.steps = steps;
        this.activeMillis = activeMillis;
    }

    public long getDate() {
        return date;
    }

    public int getSteps() {
        return steps;
    }

    public long getActiveMillis() {
        return activeMillis;
    }
}
