/*
 * Wraps a distance unit. of maps true to the shared kilometre instance and false to the shared
 * mile instance.
 */
package slim.women.fitness.workout.util.unit.choice;

import slim.women.fitness.workout.util.unit.Measurement;

public class DistanceUnitChoice {
    public static final DistanceUnitChoice METRIC = new DistanceUnitChoice(Measurement.Unit.KM);
    public static final DistanceUnitChoice IMPERIAL = new DistanceUnitChoice(Measurement.Unit.MI);

    private Measurement.Unit unit;

    public DistanceUnitChoice(Measurement.Unit unit) {
        this.unit = unit;
    }

    public static DistanceUnitChoice of(boolean metric) {
        return metric ? METRIC : IMPERIAL;
    }
}
