/*
 * Gson model for one day of a meal plan: each field holds the item strings of one meal, read from
 * the JSON key in its SerializedName. A field stays null when its key is missing from that day's
 * object. Only four meals have getters; afternoonSnack is parsed but not exposed.
 */
package slim.women.fitness.workout.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * meal data class
 */

public class DailyMeals {

    @Expose
    @SerializedName("breakfast")
    private ArrayList<String> breakfast = null;

    @Expose
    @SerializedName("second_breakfast")
    private ArrayList<String> secondBreakfast = null;

    @Expose
    @SerializedName("lunch")
    private ArrayList<String> lunch = null;

    @Expose
    @SerializedName("dinner")
    private ArrayList<String> dinner = null;

    @Expose
    @SerializedName("afternoon_snack")
    private ArrayList<String> afternoonSnack = null;


    public ArrayList<String> getBreakfast() {
        return breakfast;
    }

    public ArrayList<String> getLunch() {
        return lunch;
    }

    public ArrayList<String> getDinner() {
        return dinner;
    }

    public ArrayList<String> getSecondBreakfast() {
        return secondBreakfast;
    }
}
