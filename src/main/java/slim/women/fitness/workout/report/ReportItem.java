/*
 * Holds one day's report row: a day count that the formatters multiply by DAY_IN_MILLIS, a workout
 * time passed to TimeUtils.formatDuration, and a step count that stays 0 when no step record
 * matches the day.
 */
package slim.women.fitness.workout.report;

public class ReportItem {
  
  private long date;
  
  private long workoutTime;
  
  private int steps;

  public long getDate() {
    return date;
  }

  public void setDate(long date) {
    this.date = date;
  }

  public long getWorkoutTime() {
    return workoutTime;
  }

  public void setWorkoutTime(long workoutTime) {
    this.workoutTime = workoutTime;
  }

  public int getSteps() {
    return steps;
  }

  public void setSteps(int steps) {
    this.steps = steps;
  }

  @Override public String toString() {
    return "ReportItemBean{" +
        "mDate=" + date +
        ", mWorkoutTime=" + workoutTime +
        ", mSteps=" + steps +
        '}';
  }
}
