/*
 * Registers the plans from WorkoutPlan in a static id table when the class is first used. It then
 * serves them by id through getPlan and lists which of plans 1 to 30 were defined without actions.
 */
package slim.women.fitness.workout.action;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPlans {

    /**
     * Keys come from getPlanId, and SparseArray orders them itself, so the out-of-order 1017,
     * 1015, 1012 block below still looks up correctly. A repeated id keeps only the last plan put.
     */
    private static SparseArray<WorkoutPlan> plansById = new SparseArray<WorkoutPlan>();

    static {
        // Only listed plans can be found by getPlan.
        for (WorkoutPlan plan : new WorkoutPlan[]{
                WorkoutPlan.PLAN_1,
                WorkoutPlan.PLAN_2,
                WorkoutPlan.PLAN_3,
                WorkoutPlan.PLAN_4,
                WorkoutPlan.PLAN_5,
                WorkoutPlan.PLAN_6,
                WorkoutPlan.PLAN_7,
                WorkoutPlan.PLAN_8,
                WorkoutPlan.PLAN_9,
                WorkoutPlan.PLAN_10,
                WorkoutPlan.PLAN_11,
                WorkoutPlan.PLAN_12,
                WorkoutPlan.PLAN_13,
                WorkoutPlan.PLAN_14,
                WorkoutPlan.PLAN_15,
                WorkoutPlan.PLAN_16,
                WorkoutPlan.PLAN_17,
                WorkoutPlan.PLAN_18,
                WorkoutPlan.PLAN_19,
                WorkoutPlan.PLAN_20,
                WorkoutPlan.PLAN_21,
                WorkoutPlan.PLAN_22,
                WorkoutPlan.PLAN_23,
                WorkoutPlan.PLAN_24,
                WorkoutPlan.PLAN_25,
                WorkoutPlan.PLAN_26,
                WorkoutPlan.PLAN_27,
                WorkoutPlan.PLAN_28,
                WorkoutPlan.PLAN_29,
                WorkoutPlan.PLAN_30,

                WorkoutPlan.PLAN_1001,
                WorkoutPlan.PLAN_1002,
                WorkoutPlan.PLAN_1003,
                WorkoutPlan.PLAN_1004,
                WorkoutPlan.PLAN_1005,
                WorkoutPlan.PLAN_1006,

                WorkoutPlan.PLAN_1011,

                WorkoutPlan.PLAN_1013,


                WorkoutPlan.PLAN_1017,
                WorkoutPlan.PLAN_1015,
                WorkoutPlan.PLAN_1012,
                WorkoutPlan.PLAN_1014,
                WorkoutPlan.PLAN_1016,
                WorkoutPlan.PLAN_1018
        }) {
            plansById.put(plan.getPlanId(), plan);
        }
    }

    public static List<Integer> getPlanIdsWithoutActions() {
        List<Integer> ids = new ArrayList<Integer>();
        // Walks ids 1 to 30 only, so plans 1001 and up are never reported. Each of those ids must
        // be registered, since get would return null and the getActions call would throw. With the
        // plans registered here, the result is 4, 8, 12, 16, 20, 24 and 28.
        for (int i = 0; i < 30; i++) {
            int id = 1 + i;
            if (plansById.get(id).getActions() == null) {
                ids.add(id);
            }
        }

        return ids;
    }

    public static WorkoutPlan getPlan(int id) {
        // Returns null for an unregistered id.
        return plansById.get(id);
    }
}
