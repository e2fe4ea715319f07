/*
 * Persists daily step totals and active time in t_step, one row per date. saveSteps upserts by
 * date, and loadSteps reads an inclusive date range into a date-sorted map. Each call goes through
 * the WorkoutDatabase singleton, so init() must run first.
 */
package slim.women.fitness.workout.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.TreeMap;

import slim.women.fitness.workout.steps.StepRecord;
import slim.women.fitness.workout.storage.WorkoutDatabase;

public class StepDao {

    /**
     * Fails with NullPointerException if WorkoutDatabase.init() has not run.
     */
    public static SQLiteDatabase getDatabase() {
        return WorkoutDatabase.getInstance().getWritableDatabase();
    }

    /**
     * Update-then-insert upsert keyed by date. Saving the same date again replaces that day's
     * count and time instead of adding a row.
     */
    public static void saveSteps(StepRecord stepRecord) {
        ContentValues values = new ContentValues();
        values.put("date", stepRecord.getDate());
        values.put("step_count", stepRecord.getSteps());
        // Active time is stored in the step_time column, and readSteps reads it back from there.
        values.put("step_time", stepRecord.getActiveMillis());
        SQLiteDatabase database = getDatabase();
        int updateRow = database.update("t_step", values, "date=?", new String[] {
                String.valueOf(stepRecord.getDate()) });
        if (updateRow < 1) {
            database.insert("t_step", null, values);
        }
    }

    /**
     * Both bounds are inclusive. The TreeMap returns the days in ascending date order, and a range
     * with no rows gives an empty map.
     */
    public static Map<Long, StepRecord> loadSteps(long minTime, long maxTime) {
        Map<Long, StepRecord> stepMap = new TreeMap<Long, StepRecord>();
        Cursor cursor = getDatabase().query("t_step", null,
                String.format("%s >= ? AND %s <= ?", "date", "date"),
                new String[] { String.valueOf(minTime), String.valueOf(maxTime) }, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                StepRecord stepRecord = readSteps(cursor);
                stepMap.put(stepRecord.getDate(), stepRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stepMap;
    }


    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a
     * valid row.
     */
    private static StepRecord readSteps(Cursor cursor) {
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int count = cursor.getInt(cursor.getColumnIndex("step_count"));
        long stepTime = cursor.getLong(cursor.getColumnIndex("step_time"));

        return new StepRecord(date, count, stepTime);
    }
}
