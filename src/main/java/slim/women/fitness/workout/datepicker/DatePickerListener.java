package slim.women.fitness.workout.datepicker;

/**
 * {@link DatePickerListener} provides methods that are called when date picker events are created.
 *
 */
public interface DatePickerListener {
    /**
     * Receives the day the user picked, as its view model.
     */
    void updateHeader(DayViewModel date);

    void onStopDragging();

    void onStartDragging();
}
