/*
 * Splits the past step records, from install day to yesterday, into Sunday-to-Saturday weeks for
 * display. groupByWeek walks the records oldest first and prepends, so both the week list and each
 * week's records run newest first. StepWeek reads its range from its first and last record. The
 * shared date format is set by the constructor, so a WeekGrouper must exist before any range label
 * is built.
 */
package slim.women.fitness.workout.steps;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;

public class WeekGrouper {

    private static DateFormat dateFormat;

    private Calendar calendar;
    private SortedMap<Long, StepRecord> entries;

    public WeekGrouper() {
        dateFormat = DateFormat.getDateInstance();
        // A day key times DAY_IN_MILLIS is that local date's midnight in UTC, so it is read in UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public List<StepWeek> groupByWeek() {
        entries = StepCounter.getInstance().getPastRecords();
        if (entries == null || entries.isEmpty()) {
            // The result is null, not an empty list, when the app was installed today.
            return null;
        }

        List<StepWeek> result = new ArrayList<>();
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        List<StepRecord> records = new ArrayList<>();
        int index = 0;
        for (Map.Entry<Long, StepRecord> entry : entries.entrySet()) {
            long days = entry.getKey();
            StepRecord record = entry.getValue();

            long millis = days * DateUtils.DAY_IN_MILLIS;
            // A week starts on Sunday; newest weeks and records come first.
            if (isSunday(millis) && index != 0) {
                // This is reached only on a Sunday after the first entry, so a leading Sunday
                // never closes an empty week. For example, Thursday to the next Tuesday gives
                // [Tue, Mon, Sun] then [Sat, Fri, Thu]; the first and last weeks may be partial.
                StepWeek stepWeek = new StepWeek(records);
                result.add(0, stepWeek);
                records = new ArrayList<>();
            }

            records.add(0, record);
            index++;
        }

        result.add(0, new StepWeek(records));

        return result;
    }

    private boolean isSunday(long millis) {
        Date date = new Date(millis);
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SUNDAY;
    }

    public static class StepWeek {
        private List<StepRecord> records;
        private long endDate;
        private long startDate;

        public StepWeek(List<StepRecord> records) {
            this.records = records;
            // This needs a non-empty list, which groupByWeek always supplies.
            endDate = this.records.get(0).getDate();
            startDate = this.records.get(records.size() - 1).getDate();
        }

        public List<StepRecord> getRecords() {
            return records;
        }

        public String getRangeLabel() {
            return dateFormat.format(new Date(startDate * DateUtils.DAY_IN_MILLIS)) + " - "
                    + dateFormat.format(new Date(endDate * DateUtils.DAY_IN_MILLIS));
        }
    }
}
