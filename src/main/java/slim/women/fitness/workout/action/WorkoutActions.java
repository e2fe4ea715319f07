/*
 * Holds a static table from action id to WorkoutAction, filled once when the class is first used
 * from the 64 ACTION constants listed below. getAction is the only way to read it.
 */
package slim.women.fitness.workout.action;

import android.util.SparseArray;

import static slim.women.fitness.workout.action.WorkoutAction.*;

public class WorkoutActions {

    /**
     * Keyed by getActionId, not by place in the list below; SparseArray keeps its keys sorted
     * itself, so the listing order has no effect on lookups.
     */
    private static SparseArray<WorkoutAction> actionsById = new SparseArray<WorkoutAction>();

    static {
        // Every action that must be found by id has to be listed here. An action that is left out
        // returns null from getAction.
        for (WorkoutAction action : new WorkoutAction[]{
                ACTION_1,
                ACTION_2,
                ACTION_3,
                ACTION_4,
                ACTION_5,
                ACTION_6,
                ACTION_7,
                ACTION_8,
                ACTION_9,
                ACTION_10,
                ACTION_11,
                ACTION_12,
                ACTION_13,
                ACTION_14,
                ACTION_15,
                ACTION_16,
                ACTION_17,
                ACTION_18,
                ACTION_19,
                ACTION_20,
                ACTION_21,
                ACTION_22,
                ACTION_23,
                ACTION_24,
                ACTION_25,
                ACTION_26,
                ACTION_27,
                ACTION_28,
                ACTION_29,
                ACTION_30,
                ACTION_31,
                ACTION_32,
                ACTION_33,
                ACTION_34,
                ACTION_35,
                ACTION_36,
                ACTION_37,
                ACTION_38,
                ACTION_39,
                ACTION_40,
                ACTION_41,
                ACTION_42,
                ACTION_43,
                ACTION_44,
                ACTION_45,
                ACTION_46,
                ACTION_47,
                ACTION_48,
                ACTION_49,
                ACTION_50,
                ACTION_51,
                ACTION_52,
                ACTION_53,
                ACTION_54,
                ACTION_55,
                ACTION_56,
                ACTION_57,
                ACTION_58,
                ACTION_59,
                ACTION_60,
                ACTION_61,
                ACTION_62,
                ACTION_63,
                ACTION_64,
        }) {
            // If two actions report the same id, put keeps only the later one, and the earlier one
            // can no longer be found.
            actionsById.put(action.getActionId(), action);
        }
    }

    public static WorkoutAction getAction(int id) {
        // SparseArray.get gives null for an id that was never put, so callers must check the
        // result before using it.
        return actionsById.get(id);
    }

}
