/*
 * Singleton marker posted by MidnightAlarmService each time its alarm fires.
 */
package slim.women.fitness.workout;

public class MidnightEvent {
    public static final MidnightEvent instance = new MidnightEvent();
}
