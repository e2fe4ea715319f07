/*
 * Wraps a weight unit. of returns the shared kilogram or pound instance, so its results can be
 * compared with the constants by reference.
 */
package slim.women.fitness.workout.util.unit.choice;

import slim.women.fitness.workout.util.unit.WeightMeasure;

public class WeightUnitChoice {
    public static final WeightUnitChoice KILOGRAMS = new WeightUnitChoice(WeightMeasure.WeightUnit.KG);
    public static final WeightUnitChoice POUNDS = new WeightUnitChoice(WeightMeasure.WeightUnit.LB);

    private WeightMeasure.WeightUnit unit;

    public WeightUnitChoice(WeightMeasure.WeightUnit unit) {
        this.unit = unit;
    }

    public static WeightUnitChoice of(boolean metric) {
        return metric ? KILOGRAMS : POUNDS;
    }
}
