/*
 * Owns the app's single SQLite database, "workout_db" at schema version 5, and migrates it with
 * @Update-annotated methods found by reflection. init() must run before getInstance(), and the DAO
 * classes reach the database through getInstance(). The constructor opens the database, which
 * triggers onCreate on a fresh install or onUpgrade on an older file. Both callbacks collect the
 * annotated methods into a TreeMap keyed by version and invoke them in ascending order. The
 * instance also keeps its own writable handle, which saveWeight and loadWeights use for the
 * weight_record table.
 */
package slim.women.fitness.workout.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obbetix.base.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import slim.women.fitness.workout.progress.WeightBean;
import slim.women.fitness.workout.storage.annotation.Update;

public class WorkoutDatabase extends SQLiteOpenHelper {
    public static final String TAG = "a";
    /**
     * Set only by init(); it stays null until then.
     */
    private static WorkoutDatabase instance;
    private TreeMap<Integer , Method> versionMethods = new TreeMap<Integer , Method> ();
    /**
     * Filled during onUpgrade with only the methods whose version falls in the (oldVersion,
     * newVersion] range.
     */
    private TreeMap<Integer , Method> upgradeMethods = new TreeMap<Integer , Method> ();
    private SQLiteDatabase database;

    // 初始化操作需要Application 的Context
    public static void init(Context context) {
        // The application context is kept because the helper lives as long as the process, so it
        // must not hold onto a shorter-lived context.
        instance = new WorkoutDatabase(context.getApplicationContext());
    }

    public static WorkoutDatabase getInstance() {
        if (instance == null) {
            Log.e(TAG,"需要先初始化操作");
            // Callers that skip init() fail here immediately instead of later at a database call.
            throw new NullPointerException();
        }
        return instance;
    }


    public WorkoutDatabase(Context context) {
        // Raising the version number (5 here) makes the framework call onUpgrade for existing
        // databases. Each new step then needs an @Update method with a matching version.
        super(context, "workout_db", null, 5);
        // Opening the database in the constructor runs onCreate or onUpgrade before the instance
        // is returned.
        database = getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG,"db onCreate");


        // A fresh install builds weight_record first, then replays every migration, so it ends up
        // with the same tables as an upgraded install.
        versionMethods.clear();

        // v1 accumulate weight
        db.execSQL("CREATE TABLE weight_record (" +
                "id INTEGER PRIMARY KEY," +
                "weight FLOAT," +
                "date INTEGER)");

        // getDeclaredMethods includes private methods, which is why the private versionN methods
        // are found.
        Method [] methods = WorkoutDatabase.class.getDeclaredMethods();
        for (Method method : methods) {
            Update annotation = method.getAnnotation(Update.class);
            if (annotation != null) {
                int version = annotation.version();
                // If two methods declare the same version, the later put replaces the earlier one
                // and only that method runs.
                versionMethods.put(version, method);
            }
        }


        for(Map.Entry<Integer, Method> entry : versionMethods.entrySet()) {
            Integer version = entry.getKey();
            Method method = entry.getValue();
            try {
                // Each migration gets the callback's db, not the database field. An exception from
                // one migration is printed and the loop goes on to the next version.
                method.invoke(this, db);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Cleared so that methods picked for an earlier upgrade are not run again.
        upgradeMethods.clear();

        Method [] methods = WorkoutDatabase.class.getDeclaredMethods();
        for (Method method : methods) {
            Update annotation = method.getAnnotation(Update.class);
            if (annotation != null) {
                int version = annotation.version();
                // Only versions after the old schema and up to the new one qualify. For example,
                // old 3 and new 5 select only version5, since versions 2 and 3 are at most 3.
                if (version > oldVersion && version <= newVersion) {
                    upgradeMethods.put(version, method);
                }
            }
        }

        for(Map.Entry<Integer, Method> entry : upgradeMethods.entrySet()) {
            Integer version = entry.getKey();
            Method method = entry.getValue();
            try {
                method.invoke(this, db);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes re-running this migration harmless.
     */
    @Update(version = 2)
    private void version2(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_step (" +
                "date INTEGER PRIMARY KEY," +
                "step_count INTEGER," +
                "step_time INTEGER" +
                ")");
    }

    @Update(version = 3)
    private void version3(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_exercise (" +
                "date INTEGER PRIMARY KEY," +
                "exercise_time INTEGER" +
                ")");
    }


    /**
     * Creates the custom-workout table along with its two link tables. The link tables refer to
     * workouts by workout_id and lib_id columns, without foreign-key constraints.
     */
    @Update(version = 5)
    private void version5(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_my_workout (" +
                "workout_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "workout_name VARCHAR" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS t_my_workout_lib (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "workout_id INTEGER," +
                "lib_id INTEGER" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS t_my_workout_lib_action (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "workout_id INTEGER," +
                "lib_id INTEGER," +
                "action_id INTEGER," +
                "action_amount INTEGER" +
                ")");


        Logger.show("version5");
    }



    /**
     * Upsert keyed by date: it updates the row whose date matches, and inserts a new row only when
     * no row was changed.
     */
    public void saveWeight(WeightBean weightBean) {
        ContentValues values = new ContentValues();
        values.put("weight", weightBean.getWeight());
        values.put("date", weightBean.getDate());
        int updateRow = database.update("weight_record", values, "date=?", new String[] {
                String.valueOf(weightBean.getDate()) });
        if (updateRow < 1) {
            database.insert("weight_record", null, values);
        }
    }

    /**
     * Returns every weight record, oldest date first. On an empty table it returns an empty list.
     */
    public List<WeightBean> loadWeights() {
        List<WeightBean> weights = new ArrayList<WeightBean>();
        Cursor cursor = database.rawQuery("select * from weight_record order by date ASC",
                null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                float weight = cursor.getFloat(cursor.getColumnIndex("weight"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                weights.add(new WeightBean(weight, date));
                cursor.moveToNext();
            }
        }
        // The cursor is closed only after the list is fully built, because its rows are read into
        // new WeightBean objects first.
        cursor.close();
        return weights;
    }
}
