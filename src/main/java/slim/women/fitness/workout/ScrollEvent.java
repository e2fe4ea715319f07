/*
 * One shared, mutable event carrying a scroll offset and its source.
 */
package slim.women.fitness.workout;

public class ScrollEvent {
    public static final ScrollEvent instance = new ScrollEvent();

    public int offset = 0;
    public int source = 2;  // workoutlist: 0, course: 1
}
