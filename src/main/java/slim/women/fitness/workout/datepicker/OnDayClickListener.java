package slim.women.fitness.workout.datepicker;

import android.view.View;

/**
 * Callback that is executed when a date is clicked
 *
 */
public interface OnDayClickListener {

    /**
     * Callback that is executed when a date is clicked
     *
     * @param view     view that is clicked
     * @param position position of date that is clicked
     */
    void onItemClick(View view, int position);
}
