package slim.women.fitness.workout.excercise;

/**
 * Returns true when the key was handled, false to let the caller handle it.
 */
public interface BackKeyListener {

  boolean onBackKey(int keyCode);
}
