/*
 * Saves and lists user-named workouts in t_my_workout, where SQLite assigns each new name an
 * auto-incremented workout_id. saveWorkout adds a row only for a name not already stored.
 * loadWorkouts turns every row into a WorkoutItem holding that id and name. Database access goes
 * through the WorkoutDatabase singleton.
 */
package slim.women.fitness.workout.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.storage.WorkoutDatabase;
import slim.women.fitness.workout.wlibrary.WorkoutItem;

public class MyWorkoutDao {


    /**
     * The update sets workout_name to the name it matched on, so an existing name leaves its row
     * unchanged. Only an unseen name reaches the insert, so a name is stored once.
     */
    public static void saveWorkout(String workoutName) {
        ContentValues values = new ContentValues();
        values.put("workout_name", workoutName);
        SQLiteDatabase database = getDatabase();
        int updateRow = database.update("t_my_workout", values, "workout_name=?",
                new String[]{String.valueOf(workoutName)});
        if (updateRow < 1) {
            database.insert("t_my_workout", null, values);
        }
    }


    /**
     * Returns all saved workouts in the order SQLite gives, since no ORDER BY is passed. An empty
     * table gives an empty list.
     */
    public static List<WorkoutItem> loadWorkouts() {
        List<WorkoutItem> list = new ArrayList<WorkoutItem>();

        Cursor cursor = getDatabase().query("t_my_workout", null,
                null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String workoutName = cursor.getString(cursor.getColumnIndex("workout_name"));
                int workoutId = cursor.getInt(cursor.getColumnIndex("workout_id"));
                WorkoutItem workoutItem = new WorkoutItem();
                // The row's workout_id becomes the item's index. Callers can pass this value on as
                // the workoutId of WorkoutLibActionDao.
                workoutItem.setIndex(workoutId);
                workoutItem.setTitle(workoutName);
                list.add(workoutItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Requires WorkoutDatabase.init() to have run, or getInstance throws.
     */
    public static SQLiteDatabase getDatabase() {
        return WorkoutDatabase.getInstance().getWritableDatabase();
    }


}
