/*
 * Wraps a height unit. of returns the shared centimetre instance for metric and the shared feet
 * instance otherwise.
 */
package slim.women.fitness.workout.util.unit.choice;

import slim.women.fitness.workout.util.unit.Measurement;

public class HeightUnitChoice {
    public static final HeightUnitChoice CENTIMETERS = new HeightUnitChoice(Measurement.Unit.CM);
    public static final HeightUnitChoice FEET = new HeightUnitChoice(Measurement.Unit.FT);

    private Measurement.Unit unit;

    public HeightUnitChoice(Measurement.Unit unit) {
        this.unit = unit;
    }

    public static HeightUnitChoice of(boolean metric) {
        return metric ? CENTIMETERS : FEET;
    }
}
