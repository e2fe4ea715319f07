/*
 * Wraps one DateTime as the state of a single day cell. It gives the day number, the upper-cased
 * short weekday name and the month title in the default locale. It also gives the start-of-day
 * value, a today check, and a selected flag that the recycler view toggles.
 */
package slim.women.fitness.workout.datepicker;

import java.util.Locale;

public class DayViewModel {
    private boolean selected;
    private org.joda.time.DateTime date;
    private String monthFormat = "MMMM YYYY";

    public DayViewModel(org.joda.time.DateTime date) {
        this.date = date;
    }

    public String getDayNumber() {
        return String.valueOf(date.getDayOfMonth());
    }

    public String getWeekdayName() {
        return date.toString("EEE", Locale.getDefault()).toUpperCase();
    }

    public String getMonthTitle(String format) {
        // A non-empty format replaces the stored one for later calls too. An empty one keeps the
        // last format, which starts as MMMM YYYY.
        if(!format.isEmpty()) {
            this.monthFormat = format;
        }

        return date.toString(this.monthFormat, Locale.getDefault());
    }

    public org.joda.time.DateTime getStartOfDay() {
        return date.withTime(0, 0, 0, 0);
    }

    public boolean isToday() {
        org.joda.time.DateTime today = new org.joda.time.DateTime().withTime(0, 0, 0, 0);
        return getStartOfDay().getMillis() == today.getMillis();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
