package slim.women.fitness.workout.steps.model;

public class Marker
{
    /**
     * Single shared instance of a class that carries no data.
     */
    public static final Marker INSTANCE = new Marker();
}
