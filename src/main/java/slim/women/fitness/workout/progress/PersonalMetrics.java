/*
 * Keeps weight and height in memory in a single instance, loading them from GlobalPrefs once and
 * writing each change back, and derives BMI from them.
 */
package slim.women.fitness.workout.progress;

import android.content.SharedPreferences;

import slim.women.fitness.workout.storage.GlobalPrefs;

public class PersonalMetrics {
    private static final PersonalMetrics instance = new PersonalMetrics();

    public static PersonalMetrics getInstance(){
        return instance;
    }

    SharedPreferences preferences = GlobalPrefs.getPrefs();

    /**
     * -1 marks an unset value, which getBmi checks for.
     */
    private float weight = preferences.getFloat("personal_weight", -1.0f);

    private float height = preferences.getFloat("personal_height", -1.0f);

    private PersonalMetrics() {
    }

    public float getWeight(){
        return weight;
    }

    public void setWeight(float weight){
        this.weight = weight;
        preferences.edit().putFloat("personal_weight", weight).apply();
    }

    public float getHeight(){
        return height;
    }

    public void setHeight(float height){
        this.height = height;
        preferences.edit().putFloat("personal_height", height).apply();
    }

    public float getBmi(){
        if(height<0||weight<0){
            return -1;
        }
        // Treats height as centimetres: 165 cm becomes 1.65 m, and a weight of 60 then gives about
        // 22.0.
        float heightM = height/100;
        return weight/(heightM*heightM);
    }
}
