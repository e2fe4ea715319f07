/*
 * Groups every stored workout day into week buckets that begin on Sunday and attaches the step
 * count recorded for the same day. buildWeeks walks the workout records in the sorted map's key
 * order and closes the open bucket whenever it reaches a Sunday. It prepends both days and
 * buckets, so each list runs opposite to that order. It returns null when there are no step
 * records, which is always the case below KitKat. isSunday relies on the calendar field, which
 * buildWeeks sets before the loop.
 */
package slim.women.fitness.workout.report;

import android.os.Build;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;

import slim.women.fitness.workout.excercise.ExerciseRecord;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.steps.StepRecord;

public class WeeklyReportBuilder {

    private Calendar calendar;
    private SortedMap<Long, ExerciseRecord> workoutsByDate;
    private SortedMap<Long, StepRecord> stepsByDate;

    public List<WeekItem> buildWeeks() {
        workoutsByDate = ProgressStore.getInstance().getAllRecords();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stepsByDate = StepCounter.getInstance().getAllRecords();
        }
        // Without step records no weeks are built, even when workout records exist, and the caller
        // then shows its empty view.
        if (stepsByDate != null && !stepsByDate.isEmpty()) {
            List<WeekItem> weeks = new ArrayList<>();

            // A day key times 86,400,000 is that local date's midnight in UTC, so it is read in UTC.
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            List<ReportItem> items = new ArrayList<>();
            // scan days, build data structure
            int index = 0;

            // Only days with a workout record are listed; step records for any other days are not
            // shown.
            for (Map.Entry<Long, ExerciseRecord> entry : workoutsByDate.entrySet()) {
                // Day key 3 gives 259,200,000 ms, which is 1970-01-04 in UTC, a Sunday.
                Long dayMillis = entry.getKey() * DateUtils.DAY_IN_MILLIS;
                ExerciseRecord workoutRecord = entry.getValue();

                // add new item if date is new week (sunday)
                boolean isSunday = isSunday(dayMillis);
                // The index != 0 check keeps a leading Sunday from closing an empty bucket,
                // because the WeekItem constructor reads the first item of its list.
                if (isSunday && index != 0) {
                    weeks.add(0, new WeekItem(items));
                    items = new ArrayList<>();
                }

                ReportItem reportItem = new ReportItem();
                reportItem.setDate(workoutRecord.getDate());
                reportItem.setWorkoutTime(workoutRecord.getExerciseTime());

                // add steps if available
                if (stepsByDate != null) {
                    for (StepRecord stepRecord : stepsByDate.values()) {
                        if (stepRecord.getDate() == reportItem.getDate()) {
                            reportItem.setSteps(stepRecord.getSteps());
                            break;
                        }
                    }
                }

                // Prepending puts the day iterated last at index 0, and WeekItem reads that index
                // as the end of its range.
                items.add(0, reportItem);
                index++;
            }

            // last week
            weeks.add(0, new WeekItem(items));
            return weeks;
        }

        return null;
    }

    private boolean isSunday(long dayMillis) {
        Date date = new Date(dayMillis);
        // Calendar reads the time in UTC, see buildWeeks.
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    public static class WeekItem {
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
        private long dateFrom;
        private long dateTo;
        private List<ReportItem> items;

        public WeekItem(List<ReportItem> items) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.items = items;
            // Index 0 holds the day iterated last and the final index the first, so the list
            // passed in must not be empty.
            dateTo = this.items.get(0).getDate(); // to = latest
            dateFrom = this.items.get(items.size() - 1).getDate(); // from = first
        }

        public List<ReportItem> getItems() {
            return items;
        }

        /**
         * Both ends use a two-digit month/day pattern read in UTC; dateFrom 3 and dateTo 9 give
         * "01/04 - 01/10".
         */
        public String getDateRange() {
            return dateFormat.format(new Date(dateFrom * DateUtils.DAY_IN_MILLIS))
                    + " - " + dateFormat.format(new Date(dateTo * DateUtils.DAY_IN_MILLIS));
        }

        @Override
        public String toString() {
            return "ReportWeekItemBean{"
                    + "mSimpleDateFormat=" + dateFormat
                    + ", dateFrom=" + dateFrom
                    + ", dateTo=" + dateTo
                    + ", mReportItemBeans=" + items.toString()
                    + "}";
        }
    }
}
