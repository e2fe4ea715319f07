package slim.women.fitness.workout.wlibrary;

/**
 * One chosen action of a custom workout: a row of t_my_workout_lib_action (lib_id is the library
 * plan the action was picked from, amount the reps or seconds).
 */
public class ActionLog {
    private int actionId;
    private int libId;
    private int amount;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getLibId() {
        return libId;
    }

    public void setLibId(int libId) {
        this.libId = libId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
