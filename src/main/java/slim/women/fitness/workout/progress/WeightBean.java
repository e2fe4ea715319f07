/*
 * Holds a weight value together with a date stored as a long, both fixed at construction, plus a
 * debug string.
 */
package slim.women.fitness.workout.progress;

public class WeightBean {
    private float weight;
    private long date;

    public WeightBean(float weight, long date) {
        this.weight = weight;
        this.date = date;
    }

    public float getWeight() {
        return weight;
    }

    public long getDate() {
        return date;
    }


    @Override
    public String toString() {
        return "WeightBean{" +
                "mWeight=" + weight +
                ", mDate=" + date +
                '}';
    }
}
