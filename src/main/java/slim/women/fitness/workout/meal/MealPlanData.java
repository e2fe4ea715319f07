/*
 * Gson root model for a diet asset: the top-level "diet" array becomes the list of DailyMeals, one
 * per day, indexed from 0.
 */
package slim.women.fitness.workout.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * meal data class
 */

public class MealPlanData {

    @Expose
    @SerializedName("diet")
    private ArrayList<DailyMeals> days = null;

    public ArrayList<DailyMeals> getDays() {
        return days;
    }


}
