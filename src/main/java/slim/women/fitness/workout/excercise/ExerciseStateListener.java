/*
 * Notifies a listener when the activity moves from one entry to another.
 */
package slim.women.fitness.workout.excercise;

public interface ExerciseStateListener {

  /**
   * 状态进行切换时的回调
   */
  void onStateChange(int lastEntry, int currentEntry);

}
