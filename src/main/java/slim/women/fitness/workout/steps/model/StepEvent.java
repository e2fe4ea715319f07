/*
 * Carries one step-count reading and its time, with the time turned into milliseconds when the
 * event is built.
 */
package slim.women.fitness.workout.steps.model;

public class StepEvent
{
    private int count;
    private long timestamp;

    public StepEvent(int count, long timestamp) {
        this.count = count;
        // Dividing by 10^6 turns a nanosecond timestamp, such as a sensor event's, into
        // milliseconds: 5,000,000,000 ns becomes 5,000.
        this.timestamp = (long)(timestamp / (Math.pow(10, 6)));
    }

    public int getCount() {
        return count;
    }
}
