/*
 * Stores and reads per-date exercise durations in the t_exercise table, one row per date.
 * saveExercise writes with an update-then-insert upsert. loadExercises returns the records within
 * an inclusive date range as a map sorted by date. Each call fetches the database through the
 * WorkoutDatabase singleton, so WorkoutDatabase.init() must have run first.
 */
package slim.women.fitness.workout.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.SortedMap;
import java.util.TreeMap;

import slim.women.fitness.workout.excercise.ExerciseRecord;
import slim.women.fitness.workout.storage.WorkoutDatabase;

public class ExerciseDao {

    /**
     * Requires WorkoutDatabase.init() to have run first; otherwise getInstance throws
     * NullPointerException.
     */
    public static SQLiteDatabase getDatabase() {
        return WorkoutDatabase.getInstance().getWritableDatabase();
    }

    /**
     * Keeps one row per date: it first updates the matching row, and inserts only when the update
     * touched no row.
     */
    public static void saveExercise(ExerciseRecord exerciseRecord) {
        ContentValues values = new ContentValues();
        values.put("date", exerciseRecord.getDate());
        values.put("exercise_time", exerciseRecord.getExerciseTime());
        SQLiteDatabase database = getDatabase();
        int updateRow = database.update("t_exercise", values, "date=?", new String[] {
                String.valueOf(exerciseRecord.getDate()) });
        if (updateRow < 1) {
            database.insert("t_exercise", null, values);
        }
    }

    /**
     * Both bounds are inclusive. For example, minTime 100 and maxTime 200 match dates 100, 150 and
     * 200. If minTime is greater than maxTime, or nothing matches, the map is empty.
     */
    public static SortedMap<Long, ExerciseRecord> loadExercises(long minTime, long maxTime) {
        SortedMap<Long, ExerciseRecord> map = new TreeMap<Long, ExerciseRecord>();
        Cursor cursor = getDatabase().query("t_exercise", null,
                String.format("%s >= ? AND %s <= ?", "date", "date"),
                new String[] { String.valueOf(minTime), String.valueOf(maxTime) }, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                ExerciseRecord exerciseRecord = readExercise(cursor);
                // Keys are dates, which are the table's primary key, so no entry overwrites
                // another. The TreeMap iterates in ascending date order.
                map.put(exerciseRecord.getDate(), exerciseRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }


    /**
     * Rebuilds one record from the cursor's current row, so the caller must have positioned the
     * cursor on a row.
     */
    private static ExerciseRecord readExercise(Cursor cursor) {
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        long exerciseTime = cursor.getLong(cursor.getColumnIndex("exercise_time"));

        return new ExerciseRecord(date, exerciseTime);
    }
}
