/*
 * SQLite helper for the "lwDB" database, which holds a results table with one row per plan day, 1
 * to 30, each with integer progress columns defaulting to 0. getInstance keeps one helper built
 * from the application context. openDatabase and closeDatabase share a single static handle, and
 * opening again first closes the previous handle, so a caller must finish with its handle before
 * anyone else opens one.
 */
package slim.women.fitness.workout.meal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MealDatabaseHelper extends SQLiteOpenHelper {

    private static MealDatabaseHelper instance;
    private static SQLiteDatabase database;


    public MealDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static MealDatabaseHelper getInstance(Context context) {
        synchronized (MealDatabaseHelper.class) {
            if (instance == null) {
                // Uses the application context so the singleton does not hold on to an activity.
                instance = new MealDatabaseHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file is first created; day is the primary key, so each day
        // has at most one row.
        db.execSQL("CREATE TABLE " + RESULTS_TABLE_NAME + " ("
                + COL_DAY + " INTEGER PRIMARY KEY,"
                + COL_EXERCISE_1 + " INTEGER DEFAULT 0,"
                + COL_EXERCISE_2 + " INTEGER DEFAULT 0,"
                + COL_EXERCISE_3 + " INTEGER DEFAULT 0,"
                + COL_EXERCISE_4 + " INTEGER DEFAULT 0,"
                + COL_EXERCISE_5 + " INTEGER DEFAULT 0,"
                + COL_DIET + " INTEGER DEFAULT 0,"
                + COL_WEIGHT + " INTEGER DEFAULT 0,"
                + COL_PERCENT_DONE + " INTEGER DEFAULT 0,"
                + COL_CALORIES_BURNED + " INTEGER DEFAULT 0);");

        // one row per day of the 30-day plan
        for (int i = 1; i <= 30; i++) {
            // Inserts only the day number, so every other column takes its DEFAULT 0; for example,
            // row 1 starts as day 1 with all zeros.
            db.execSQL("INSERT INTO " + RESULTS_TABLE_NAME + "(\"" + COL_DAY + "\") VALUES (" + i + " );");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static SQLiteDatabase openDatabase(Context context) {
        if (database != null) {
            closeDatabase();
        }
        // getReadableDatabase returns the writable database whenever it can be opened for writing,
        // falling back to read-only otherwise.
        database = MealDatabaseHelper.getInstance(context).getReadableDatabase();
        return database;
    }

    public static void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Cleared even if the handle was already closed, so the next openDatabase gets a fresh
        // one.
        database = null;
    }

    public static final String RESULTS_TABLE_NAME = "results";
    public static final String COL_DAY = "day";
    public static final String COL_CALORIES_BURNED = "calories_burned";
    public static final String COL_EXERCISE_1 = "exercise_1";
    public static final String COL_EXERCISE_2 = "exercise_2";
    public static final String COL_EXERCISE_3 = "exercise_3";
    public static final String COL_EXERCISE_4 = "exercise_4";
    public static final String COL_EXERCISE_5 = "exercise_5";
    public static final String COL_DIET = "diet";
    public static final String COL_WEIGHT = "weight";
    public static final String COL_PERCENT_DONE = "percent_done";

    private static final String DB_NAME = "lwDB";
    private static final int DB_VERSION = 1;
}
