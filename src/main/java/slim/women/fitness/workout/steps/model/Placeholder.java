package slim.women.fitness.workout.steps.model;

public class Placeholder {
    /**
     * Single shared instance of a class that holds no state.
     */
    public static final Placeholder INSTANCE = new Placeholder();
}
