/*
 * Plain holder for one workout row: index, title, a duration in milliseconds and a level, all read
 * and written through getters and setters with no checks.
 */
package slim.women.fitness.workout.wlibrary;

public class WorkoutItem {
    private int index;
    private String title;
    private long timeMillis;
    private int level;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
