package slim.women.fitness.workout.excercise;

/**
 * Workout time of one day, a row of t_exercise: the date as a day number (TimeUtils.toDays) and
 * the exercise time in milliseconds.
 */
public class ExerciseRecord {

    private final long date;
    private long exerciseTime;

    public ExerciseRecord(long date, long exerciseTime) {
        this.date = date;
        this.exerciseTime = exerciseTime;
    }

    public long getDate() {
        return date;
    }

    public long getExerciseTime() {
        return exerciseTime;
    }

    /**
     * Adds one finished action's time to the day.
     */
    public void addDuration(long durationMillis) {
        exerciseTime += durationMillis;
    }
}
