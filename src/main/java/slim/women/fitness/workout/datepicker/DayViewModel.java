package slim.women.fitness.workout.datepicker;

import java.util.Locale;

public class DayViewModel {
    private boolean selected;
    private org.a.a.b_2 date;
    private String monthFormat = "MMMM YYYY";

    public DayViewModel(org.a.a.b_2 date) {
        this.date = date;
    }

    public String getDayNumber() {
        return String.valueOf(date.f());
    }

    public String getWeekdayName() {
        // Upper-cased with the default locale, like the formatting.
        return date.a("EEE", Locale.getDefault()).toUpperCase();
    }

    public String getMonthTitle(String format) {
        // Throws on a null format. A non-empty format is remembered and used by later calls that
        // pass an empty one.
        if(!format.isEmpty()) {
            this.monthFormat = format;
        }

        return date.a(this.monthFormat, Locale.getDefault());
    }

    public org.a.a.b_2 getStartOfDay() {
        return date.a(0, 0, 0, 0);
    }

    public boolean isToday() {
        org.a.a.b_2 today = new org.a.a.b_2().a(0, 0, 0, 0);
        // Both sides are set to the start of the day, so the time of day does not affect the
        // result.
        return getStartOfDay().a() == today.a();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
