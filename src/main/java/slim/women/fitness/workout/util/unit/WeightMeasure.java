/*
 * Weight value paired with a unit whose factor is its size in grams, so conversions go through
 * grams and return a new object.
 */
package slim.women.fitness.workout.util.unit;

public class WeightMeasure {

    public enum WeightUnit {
        G(1.0f, "g"),
        KG(1000.0f, "kg"),
        LB(453.59238f, "lb");

        private float factor;
        private String symbol;

        WeightUnit(float factor, String symbol) {
            this.factor = factor;
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    private float value;
    private WeightUnit unit;

    public WeightMeasure(float value, WeightUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public WeightMeasure convertTo(WeightUnit newUnit) {
        // Example: 10 kg is 10000 g, and dividing by 453.59238 gives about 22.05 lb.
        return new WeightMeasure(this.value * 1.0f * this.unit.factor / newUnit.factor, newUnit);
    }

    public float getValue() {
        return value;
    }

    public WeightUnit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return value + " " + unit.getSymbol();
    }
}
