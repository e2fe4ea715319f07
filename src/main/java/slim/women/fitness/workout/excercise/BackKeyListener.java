package slim.women.fitness.workout.excercise;

/**
 * Gets the activity's current entry (its page: 1 break, 3 exercise, 4 pause, 5 finish). Returns
 * true when the key was handled, false to let the caller handle it.
 */
public interface BackKeyListener {

  boolean onBackKey(int entry);
}
