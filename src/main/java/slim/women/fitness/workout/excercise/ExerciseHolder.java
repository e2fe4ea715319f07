package slim.women.fitness.workout.excercise;

public class ExerciseHolder {
    /**
     * Shared instance. The class itself declares no fields or methods.
     */
    public static final ExerciseHolder INSTANCE = new ExerciseHolder();
}
