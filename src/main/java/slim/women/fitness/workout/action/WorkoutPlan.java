/*
 * Defines the fixed workout plans as static constants, each pairing an ordered array of
 * WorkoutAction constants with an index-aligned array of counts, where count i belongs to action
 * i. Plans 1 to 30 form a numbered series whose counts tend to grow with the number, and every
 * fourth one, from 4 to 28, is built with null arrays. The plans from 1001 up follow their own
 * layout. WorkoutPlans registers these constants by id, and the static helpers read a plan's count
 * and action at the same position to build a display label.
 */
package slim.women.fitness.workout.action;

import static slim.women.fitness.workout.action.WorkoutAction.*;

public class WorkoutPlan {

    /**
     * Five actions: four get 10 and the closing ACTION_4 gets 30. Each plan from 1 to 30 that has
     * actions ends with ACTION_4 and gives it its largest count. That count rises from 30 here to
     * 60 in plans 25 to 30 and never drops from one plan to the next.
     */
    public static final WorkoutPlan PLAN_1 = new WorkoutPlan(1,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_8,
                    ACTION_19,
                    ACTION_2,
                    ACTION_4
            }, new int[]{
            10,
            10,
            10,
            10,
            30
    });

    /**
     * Same counts as PLAN_1 over a different set of actions. ACTION_5 and ACTION_6 sit side by
     * side with equal counts here and in every other plan of this class that uses them.
     */
    public static final WorkoutPlan PLAN_2 = new WorkoutPlan(2,
            new WorkoutAction[]{
                    ACTION_12,
                    ACTION_1,
                    ACTION_5,
                    ACTION_6,
                    ACTION_4
            }, new int[]{
            10,
            10,
            10,
            10,
            30
    });

    /**
     * Keeps the 10 counts of plans 1 and 2 but raises the final ACTION_4 to 35. ACTION_13 is
     * directly followed by ACTION_14 with the same count, as in every plan of this class that uses
     * them.
     */
    public static final WorkoutPlan PLAN_3 = new WorkoutPlan(3,
            new WorkoutAction[]{
                    ACTION_9,
                    ACTION_13,
                    ACTION_14,
                    ACTION_10,
                    ACTION_4
            }, new int[]{
            10,
            10,
            10,
            10,
            35
    });

    /**
     * Both arrays are null, so getRepCount and formatRepCount throw NullPointerException for this
     * plan. WorkoutPlans.getPlanIdsWithoutActions reports it, and callers need to check getActions
     * before indexing.
     */
    public static final WorkoutPlan PLAN_4 = new WorkoutPlan(4, null, null);

    /**
     * Counts step up from 10 to 12 for the first four actions, while ACTION_4 stays at 35.
     */
    public static final WorkoutPlan PLAN_5 = new WorkoutPlan(5,
            new WorkoutAction[]{
                    ACTION_1,
                    ACTION_3,
                    ACTION_2,
                    ACTION_9,
                    ACTION_4
            }, new int[]{
            12,
            12,
            12,
            12,
            35
    });

    /**
     * First plan with six actions: five get 12 and ACTION_4 gets 40. Plans 6 to 19 all have six
     * actions, and plans 21 to 30 have seven.
     */
    public static final WorkoutPlan PLAN_6 = new WorkoutPlan(6,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_16,
                    ACTION_5,
                    ACTION_6,
                    ACTION_9,
                    ACTION_4,
            }, new int[]{
            12,
            12,
            12,
            12,
            12,
            40
    });

    /**
     * Same 12 and 40 counts as PLAN_6, differing only in which actions lead up to ACTION_4.
     */
    public static final WorkoutPlan PLAN_7 = new WorkoutPlan(7,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_11,
                    ACTION_13,
                    ACTION_14,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            12,
            12,
            12,
            12,
            12,
            40
    });

    /**
     * Null arrays, handled as for PLAN_4: it has no positions to read.
     */
    public static final WorkoutPlan PLAN_8 = new WorkoutPlan(8, null, null);

    /**
     * The count per action rises to 15, with ACTION_4 still at 40.
     */
    public static final WorkoutPlan PLAN_9 = new WorkoutPlan(9,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_9,
                    ACTION_10,
                    ACTION_12,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            40
    });

    /**
     * Counts match PLAN_9; the actions put ACTION_3, ACTION_2 and ACTION_1 first, then the
     * ACTION_5 and ACTION_6 pair.
     */
    public static final WorkoutPlan PLAN_10 = new WorkoutPlan(10,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_2,
                    ACTION_1,
                    ACTION_5,
                    ACTION_6,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            40
    });

    /**
     * Counts are not uniform: ACTION_7 at position 1 gets 10 while its neighbours get 15, so
     * getRepCount(PLAN_11, 1) returns 10.
     */
    public static final WorkoutPlan PLAN_11 = new WorkoutPlan(11,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_7,
                    ACTION_13,
                    ACTION_14,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            15,
            10,
            15,
            15,
            15,
            40
    });

    /**
     * Null arrays like PLAN_4, so reading any position throws.
     */
    public static final WorkoutPlan PLAN_12 = new WorkoutPlan(12, null, null);

    /**
     * First plan where ACTION_4 reaches 45; the other five actions keep 15.
     */
    public static final WorkoutPlan PLAN_13 = new WorkoutPlan(13,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_1,
                    ACTION_12,
                    ACTION_19,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            45
    });

    /**
     * Mixed counts 15, 12, 12, 15, 15, 45: ACTION_7 and ACTION_16 at positions 1 and 2 are set
     * lower than the rest.
     */
    public static final WorkoutPlan PLAN_14 = new WorkoutPlan(14,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_7,
                    ACTION_16,
                    ACTION_13,
                    ACTION_14,
                    ACTION_4,
            }, new int[]{
            15,
            12,
            12,
            15,
            15,
            45
    });

    /**
     * Uniform 15 for five actions and 45 for ACTION_4, as in PLAN_13.
     */
    public static final WorkoutPlan PLAN_15 = new WorkoutPlan(15,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_11,
                    ACTION_5,
                    ACTION_6,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            45
    });

    /**
     * Null arrays like PLAN_4; getPlanIdsWithoutActions lists it.
     */
    public static final WorkoutPlan PLAN_16 = new WorkoutPlan(16, null, null);

    /**
     * ACTION_4 rises to 50; every other action gets 15.
     */
    public static final WorkoutPlan PLAN_17 = new WorkoutPlan(17,
            new WorkoutAction[]{
                    ACTION_19,
                    ACTION_18,
                    ACTION_10,
                    ACTION_11,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            50
    });

    /**
     * Same actions as PLAN_26 and PLAN_30, except that those insert ACTION_2 before ACTION_4.
     */
    public static final WorkoutPlan PLAN_18 = new WorkoutPlan(18,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_12,
                    ACTION_7,
                    ACTION_5,
                    ACTION_6,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            50
    });

    /**
     * Same actions as PLAN_25 and PLAN_29 minus ACTION_2, at 15 each and 50 for ACTION_4.
     */
    public static final WorkoutPlan PLAN_19 = new WorkoutPlan(19,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_9,
                    ACTION_10,
                    ACTION_13,
                    ACTION_14,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            50
    });

    /**
     * Null arrays like PLAN_4.
     */
    public static final WorkoutPlan PLAN_20 = new WorkoutPlan(20, null, null);

    /**
     * First plan with seven actions, so positions run 0 to 6. The first two get 20, the next four
     * 15, and ACTION_4 55.
     */
    public static final WorkoutPlan PLAN_21 = new WorkoutPlan(21,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_9,
                    ACTION_5,
                    ACTION_6,
                    ACTION_13,
                    ACTION_14,
                    ACTION_4,
            }, new int[]{
            20,
            20,
            15,
            15,
            15,
            15,
            55
    });

    /**
     * Counts reverse PLAN_21's pattern: 15 for the first two positions, 20 for the next four, and
     * 55 for ACTION_4.
     */
    public static final WorkoutPlan PLAN_22 = new WorkoutPlan(22,
            new WorkoutAction[]{
                    ACTION_1,
                    ACTION_7,
                    ACTION_3,
                    ACTION_9,
                    ACTION_12,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            15,
            15,
            20,
            20,
            20,
            20,
            55
    });

    /**
     * Counts are 20, 20, 20, 15, 15, 20, 55, so ACTION_17 and ACTION_16 at positions 3 and 4 are
     * the lower ones.
     */
    public static final WorkoutPlan PLAN_23 = new WorkoutPlan(23,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_19,
                    ACTION_18,
                    ACTION_17,
                    ACTION_16,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            20,
            20,
            20,
            15,
            15,
            20,
            55
    });

    /**
     * Null arrays like PLAN_4.
     */
    public static final WorkoutPlan PLAN_24 = new WorkoutPlan(24, null, null);

    /**
     * ACTION_4 reaches 60, the highest count in plans 1 to 30; the six actions before it get 20
     * each.
     */
    public static final WorkoutPlan PLAN_25 = new WorkoutPlan(25,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_9,
                    ACTION_10,
                    ACTION_13,
                    ACTION_14,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            20,
            20,
            20,
            20,
            20,
            20,
            60
    });

    /**
     * Like PLAN_18 with ACTION_2 inserted before ACTION_4; only ACTION_7 at position 2 gets 15
     * instead of 20.
     */
    public static final WorkoutPlan PLAN_26 = new WorkoutPlan(26,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_12,
                    ACTION_7,
                    ACTION_5,
                    ACTION_6,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            20,
            20,
            15,
            20,
            20,
            20,
            60
    });

    /**
     * Like PLAN_17 with ACTION_15 inserted at position 4. ACTION_2 at position 5 gets 15, the rest
     * get 20, and ACTION_4 gets 60.
     */
    public static final WorkoutPlan PLAN_27 = new WorkoutPlan(27,
            new WorkoutAction[]{
                    ACTION_19,
                    ACTION_18,
                    ACTION_10,
                    ACTION_11,
                    ACTION_15,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            20,
            20,
            20,
            20,
            20,
            15,
            60
    });


    /**
     * Last of the null plans, like PLAN_4.
     */
    public static final WorkoutPlan PLAN_28 = new WorkoutPlan(28, null, null);

    /**
     * Holds exactly the same actions and counts as PLAN_25, so an edit meant for both has to be
     * made in both.
     */
    public static final WorkoutPlan PLAN_29 = new WorkoutPlan(29,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_9,
                    ACTION_10,
                    ACTION_13,
                    ACTION_14,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            20,
            20,
            20,
            20,
            20,
            20,
            60
    });

    /**
     * Same actions as PLAN_26, with the first two counts raised to 25 and ACTION_7 raised from 15
     * to 20.
     */
    public static final WorkoutPlan PLAN_30 = new WorkoutPlan(30,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_12,
                    ACTION_7,
                    ACTION_5,
                    ACTION_6,
                    ACTION_2,
                    ACTION_4,
            }, new int[]{
            25,
            25,
            20,
            20,
            20,
            20,
            60
    });

//1001
    public static final WorkoutPlan PLAN_1001 = new WorkoutPlan(1001,
            new WorkoutAction[]{
                    ACTION_4,
                    ACTION_1,
                    ACTION_10,
                    ACTION_11
            }, new int[]{
            60,
            10,
            10,
            10
    });
    //1002
    public static final WorkoutPlan PLAN_1002 = new WorkoutPlan(1002,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_9,
                    ACTION_13,
                    ACTION_14,
                    ACTION_17
            }, new int[]{
            12,
            12,
            12,
            12,
            12
    });
    //1003
    public static final WorkoutPlan PLAN_1003 = new WorkoutPlan(1003,
            new WorkoutAction[]{
                    ACTION_4,
                    ACTION_2,
                    ACTION_5,
                    ACTION_6,
                    ACTION_7
            }, new int[]{
            60,
            15,
            15,
            15,
            15
    });

    //1004
    public static final WorkoutPlan PLAN_1004 = new WorkoutPlan(1004,
            new WorkoutAction[]{
                    ACTION_9,
                    ACTION_3,
                    ACTION_2,
                    ACTION_13,
                    ACTION_14
            }, new int[]{
            15,
            15,
            15,
            15,
            15
    });

    //1005
    public static final WorkoutPlan PLAN_1005 = new WorkoutPlan(1005,
            new WorkoutAction[]{
                    ACTION_40,
                    ACTION_12,
                    ACTION_8,
                    ACTION_9,
                    ACTION_44
            }, new int[]{
            15,
            15,
            15,
            15,
            20
    });

    //1006
    public static final WorkoutPlan PLAN_1006 = new WorkoutPlan(1006,
            new WorkoutAction[]{
                    ACTION_60,
                    ACTION_61,
                    ACTION_62,
                    ACTION_58,
                    ACTION_59,
                    ACTION_56
            }, new int[]{
            60,
            45,
            45,
            45,
            45,
            60
    });

    //1011
    public static final WorkoutPlan PLAN_1011 = new WorkoutPlan(1011,
            new WorkoutAction[]{
                    ACTION_1,
                    ACTION_4,
                    ACTION_5,
                    ACTION_6,
                    ACTION_10,
                    ACTION_11,
                    ACTION_15,
                    ACTION_16,
                    ACTION_17,
                    ACTION_18,
                    ACTION_19,
                    ACTION_31,
                    ACTION_32,
                    ACTION_50
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15
    });


    //1012
    public static final WorkoutPlan PLAN_1012 = new WorkoutPlan(1012,
            new WorkoutAction[]{
                    ACTION_36,
                    ACTION_37,
                    ACTION_51,
                    ACTION_45,
                    ACTION_38,
                    ACTION_39
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            15
    });

    //1013
    public static final WorkoutPlan PLAN_1013 = new WorkoutPlan(1013,
            new WorkoutAction[]{
                    ACTION_12,
                    ACTION_25,
                    ACTION_35,
                    ACTION_46,
                    ACTION_54,
                    ACTION_55
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            15
    });

    //1014
    public static final WorkoutPlan PLAN_1014 = new WorkoutPlan(1014,
            new WorkoutAction[]{
                    ACTION_3,
                    ACTION_9,
                    ACTION_20,
                    ACTION_22,
                    ACTION_23,
                    ACTION_26,
                    ACTION_27,
                    ACTION_33,
                    ACTION_34,
                    ACTION_40,
                    ACTION_43,
                    ACTION_44
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15,
            15
    });

    //1015
    public static final WorkoutPlan PLAN_1015 = new WorkoutPlan(1015,
            new WorkoutAction[]{
                    ACTION_8,
                    ACTION_29,
                    ACTION_30,
                    ACTION_49
            }, new int[]{
            15,
            15,
            15,
            15
    });

    //1016
    public static final WorkoutPlan PLAN_1016 = new WorkoutPlan(1016,
            new WorkoutAction[]{
                    ACTION_2,
                    ACTION_7,
                    ACTION_13,
                    ACTION_14,
                    ACTION_21,
                    ACTION_24,
                    ACTION_28
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            15,
            15
    });

    //1017
    public static final WorkoutPlan PLAN_1017 = new WorkoutPlan(1017,
            new WorkoutAction[]{
                    ACTION_41,
                    ACTION_42,
                    ACTION_47,
                    ACTION_48,
                    ACTION_52,
                    ACTION_53
            }, new int[]{
            15,
            15,
            15,
            15,
            15,
            15
    });

    //1018 yoga

    public static final WorkoutPlan PLAN_1018 = new WorkoutPlan(1018,
            new WorkoutAction[]{
                    ACTION_56,
                    ACTION_57,
                    ACTION_58,
                    ACTION_59,
                    ACTION_60,
                    ACTION_61,
                    ACTION_62,
                    ACTION_63,
                    ACTION_64
            }, new int[]{
            45,
            45,
            45,
            45,
            45,
            45,
            45,
            45,
            45
    });



    /**
     * Id under which WorkoutPlans registers the plan. The constants above use ids 1 to 30 and 1001
     * up.
     */
    private int planId;
    /**
     * Ordered actions, null for PLAN_4 and the other null plans. The getter hands out this array
     * itself, so writing into it changes the shared constant.
     */
    private WorkoutAction[] actions;
    /**
     * Count for the action at the same index. Every non-null plan here gives this array the same
     * length as actions, and formatRepCount relies on that.
     */
    private int[] repCounts;

    /**
     * Takes both arrays as given, with no null or length check, so a new plan must supply matching
     * lengths itself.
     */
    public WorkoutPlan(int planId, WorkoutAction[] actions, int[] repCounts) {
        this.planId = planId;
        this.actions = actions;
        this.repCounts = repCounts;
    }


    public int getPlanId() {
        return planId;
    }

    public WorkoutAction[] getActions() {
        return actions;
    }

    public int[] getRepCounts() {
        return repCounts;
    }

    /**
     * Called on one of the static constants, this changes the counts that every later reader of
     * that constant sees.
     */
    public void setRepCounts(int[] repCounts) {
        this.repCounts = repCounts;
    }



    public static int getRepCount(WorkoutPlan plan, int position) {
        int[] repCounts = plan.getRepCounts();

        // position must lie within the counts array: for PLAN_1 the valid positions are 0 to 4,
        // and position 4 returns 30.
        return repCounts[position];
    }

    /**
     * A rep-based action reads as a count, e.g. 12 gives "x12". Otherwise the same number reads as
     * seconds, "12s".
     */
    public static String formatRepCount(WorkoutPlan plan, int position) {
        int repCount = getRepCount(plan, position);
        // Reads the action at the same position as the count. For example, PLAN_1 at 4 pairs
        // ACTION_4 with 30, which then prints as "x30" or "30s" depending on that action.
        WorkoutAction action = plan.getActions()[position];

        if (action.isRepBased()) {
            return "x" + repCount;
        } else {
            return repCount + "s";
        }
    }
}
