/*
 * Length value paired with a unit whose factor is its size in millimetres, so every conversion
 * goes through millimetres. Each conversion returns a new object. The class can also split a
 * length into whole feet and inches, or join feet and inches back into one length.
 */
package slim.women.fitness.workout.util.unit;

public class Measurement {

    public enum Unit {
        MM(1.0f, "mm"),
        CM(10.0f, "cm"),
        M(1000.0f, "m"),
        KM(1000000.0f, "km"),
        IN(25.4f, "in"),
        FT(304.8f, "ft"),
        MI(1609344.0f, "mi");

        private float factor;
        private String symbol;

        Unit(float factor, String symbol) {
            this.factor = factor;
            this.symbol = symbol;
        }

        public float getFactor() {
            return factor;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    private float value;
    private Unit unit;

    public Measurement(float value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    public Measurement convertTo (Unit newUnit) {

        // Example: 1 mi is 1609344 mm, and dividing by 1000000 gives 1.609344 km.
        return new Measurement(this.value * 1.0f * this.unit.factor / newUnit.factor, newUnit);
    }

    public Measurement[] toFeetAndInches() {

        // Example: 170 cm is 1700 mm, or 5.577 ft. That gives 5 ft, and 0.577 ft times 12 = 6.93,
        // which truncates to 6 in.
        float totalFt = this.value * 1.0f * this.unit.factor / Unit.FT.factor;
        float wholeFeet = (int) totalFt;
        int inches = (int) ((totalFt - wholeFeet) * Unit.FT.factor / Unit.IN.factor);

        return new Measurement[]{new Measurement(wholeFeet, Unit.FT),new Measurement(inches, Unit.IN)};
    }

    public static Measurement addMeasurements(Measurement feet, Measurement inches, Unit resultUnit) {

        // feet is always read as feet and inches as inches, whatever units they carry. For example, 5
        // and 6 give 1524 + 152.4 = 1676.4 mm.
        float total = feet.value * Unit.FT.factor + inches.value * Unit.IN.factor;
        // The sum is in millimetres and is then converted to resultUnit.
        return new Measurement(total, Unit.MM).convertTo(resultUnit);
    }

    public float getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return value + " " + unit.getSymbol();
    }
}
