/*
 * Callback that receives the day the user picks in the date picker.
 */
package slim.women.fitness.workout.datepicker;

public interface DateSelectListener {
    void onDateSelected(org.joda.time.DateTime selected);
}
