/*
 * Manages t_my_workout_lib_action rows, each linking a workout, a library entry and an action with
 * an amount. Rows are treated as unique per (workout_id, lib_id, action_id) triple. saveAction
 * upserts by that triple and deleteAction removes it. The load methods and countActions query by
 * all or part of the triple. Every method reaches the database through the WorkoutDatabase
 * singleton, so init() must have run first.
 */
package slim.women.fitness.workout.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.obbetix.base.Logger;

import slim.women.fitness.workout.storage.WorkoutDatabase;
import slim.women.fitness.workout.wlibrary.ActionLog;

public class WorkoutLibActionDao {


    public static SQLiteDatabase getDatabase() {
        return WorkoutDatabase.getInstance().getWritableDatabase();
    }

    /**
     * Upsert keyed by the triple: the update rewrites the amount of an existing row, and the
     * insert runs only when no row matched, so the same triple saved twice keeps one row with the
     * newer amount.
     */
    public static void saveAction(int workoutId, int libId, int actionId, int actionAmount) {
        ContentValues values = new ContentValues();
        values.put("workout_id", workoutId);
        values.put("lib_id", libId);
        values.put("action_id", actionId);
        values.put("action_amount", actionAmount);

        Logger.debug("snow","workoutId = " + workoutId + " libId = " + libId + " actionId = " + actionId + " actionAmount = " + actionAmount);

        SQLiteDatabase database = getDatabase();
        // The WHERE clause leaves out action_amount, so a new amount for an existing triple
        // updates that row instead of adding a second one.
        int updateRow = database.update("t_my_workout_lib_action", values, "workout_id=? and lib_id=? and action_id=? ",
                new String[]{String.valueOf(workoutId), String.valueOf(libId), String.valueOf(actionId)});
        if (updateRow < 1) {
            database.insert("t_my_workout_lib_action", null, values);
        }
    }


    /**
     * Returns every action for one workout, each with its lib id, action id and amount. The order
     * is whatever SQLite yields, since no ORDER BY is passed.
     */
    public static List<ActionLog> loadActionsByWorkout(int workoutId) {
        List<ActionLog> list = new ArrayList<ActionLog>();

        Cursor cursor = getDatabase().query("t_my_workout_lib_action", null,
                String.format("%s = ?   ", "workout_id"),
                new String[]{String.valueOf(workoutId)}, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                ActionLog actionLog = new ActionLog();
                int actionType = cursor.getInt(cursor.getColumnIndex("action_id"));
                int amount = cursor.getInt(cursor.getColumnIndex("action_amount"));
                int libId = cursor.getInt(cursor.getColumnIndex("lib_id"));

                actionLog.setActionId(actionType);
                actionLog.setLibId(libId);
                actionLog.setAmount(amount);

                list.add(actionLog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Filters on the full triple, so with upserts via saveAction this yields at most one entry.
     * Each entry carries only the action id and amount.
     */
    public static List<ActionLog> loadActions(int workoutId, int libId, int actionId) {
        List<ActionLog> list = new ArrayList<ActionLog>();

        Cursor cursor = getDatabase().query("t_my_workout_lib_action", null,
                String.format("%s = ? and %s = ? and %s = ? ", "workout_id", "lib_id", "action_id"),
                new String[]{String.valueOf(workoutId), String.valueOf(libId), String.valueOf(actionId)}, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                ActionLog actionLog = new ActionLog();
                int actionType = cursor.getInt(cursor.getColumnIndex("action_id"));
                int amount = cursor.getInt(cursor.getColumnIndex("action_amount"));
                actionLog.setActionId(actionType);
                actionLog.setAmount(amount);
                list.add(actionLog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * Counts the rows for one workout and library entry by stepping through the cursor. No rows
     * gives 0; for example, three saved actions under that pair give 3.
     */
    public static Integer countActions(int workoutId, int libId) {
        List<ActionLog> list = new ArrayList<ActionLog>();

        SQLiteDatabase database = getDatabase();

        String sql = String.format("%s = ? and %s = ? ", "workout_id", "lib_id");
        Cursor cursor = database.query("t_my_workout_lib_action", null,
                sql,
                new String[]{String.valueOf(workoutId), String.valueOf(libId)}, null,
                null, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            do {
                count++;
            } while (cursor.moveToNext());
        }
        cursor.close();

        Logger.debug("snow", "queryActions " + sql + "   count is " + count);
        return count;
    }

    /**
     * Removes the rows matching the exact triple. A triple with no row deletes nothing and raises
     * no error.
     */
    public static void deleteAction(int workoutId, int libId, int actionId) {
        SQLiteDatabase database = getDatabase();
        String sql = String.format("%s = ? and %s = ? and %s = ? ", "workout_id", "lib_id", "action_id");

        Logger.debug("snow", "deleteAction sql is " + sql + " values is ");

        database.delete("t_my_workout_lib_action", sql,
                new String[]{String.valueOf(workoutId), String.valueOf(libId), String.valueOf(actionId)});


    }


}
