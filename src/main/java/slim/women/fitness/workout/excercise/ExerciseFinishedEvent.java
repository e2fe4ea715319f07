/*
 * Marker event with no fields; one shared INSTANCE is provided for reuse.
 */
package slim.women.fitness.workout.excercise;

public class ExerciseFinishedEvent {
    public static final ExerciseFinishedEvent INSTANCE = new ExerciseFinishedEvent();
}
