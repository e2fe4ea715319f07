/*
 * Hands each caller the private SharedPreferences file named "global_sp", looked up from the
 * application context on every call, so no reference is cached here.
 */
package slim.women.fitness.workout.storage;

import android.content.Context;
import android.content.SharedPreferences;

import slim.women.fitness.workout.WorkoutApplication;

public class GlobalPrefs {

    public static SharedPreferences getPrefs() {
        return WorkoutApplication.getAppContext()
                .getSharedPreferences("global_sp", Context.MODE_PRIVATE);
    }
}
