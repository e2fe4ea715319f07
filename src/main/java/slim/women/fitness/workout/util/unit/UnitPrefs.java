/*
 * Stores the user's metric or imperial choice separately for distance, height and weight in the
 * global shared preferences, and maps each choice to a unit. Until a choice is saved, each getter
 * falls back to the device locale. The locale counts as metric unless its country is US, LR or MM.
 * A single lazily created instance is shared through getInstance.
 */
package slim.women.fitness.workout.util.unit;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

import slim.women.fitness.workout.storage.GlobalPrefs;

public class UnitPrefs {
    private final SharedPreferences prefs;

    public static UnitPrefs getInstance() {
        return Holder.INSTANCE;
    }

    private UnitPrefs() {
        this.prefs = GlobalPrefs.getPrefs();
    }

    public boolean isDefaultLocaleMetric() {
        return isLocaleMetric(Locale.getDefault());
    }

    public boolean isLocaleMetric(Locale locale) {
        // A null locale, or one without a country, counts as metric.
        if (locale == null) {
            return true;
        }

        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return true;
        }

        // Upper-cased so that a lower-case country code still matches.
        country = country.toUpperCase();
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }

    public boolean isDistanceMetric() {
        return prefs.getBoolean("unit_distance_select_metric", isDefaultLocaleMetric());
    }

    public void setDistanceMetric(boolean distanceMetric) {
        prefs.edit().putBoolean("unit_distance_select_metric", distanceMetric).apply();
    }

    public boolean isHeightMetric() {
        return prefs.getBoolean("unit_height_select_metric", isDefaultLocaleMetric());
    }

    public void setHeightMetric(boolean heightMetric) {
        prefs.edit().putBoolean("unit_height_select_metric", heightMetric).apply();
    }

    public boolean isWeightMetric() {
        return prefs.getBoolean("unit_weight_select_metric", isDefaultLocaleMetric());
    }

    public void setWeightMetric(boolean weightMetric) {
        prefs.edit().putBoolean("unit_weight_select_metric", weightMetric).apply();
    }

    public Measurement.Unit getHeightUnit() {
        return isHeightMetric() ? Measurement.Unit.CM : Measurement.Unit.FT;
    }

    public WeightMeasure.WeightUnit getWeightUnit() {
        return  isWeightMetric() ? WeightMeasure.WeightUnit.KG : WeightMeasure.WeightUnit.LB;
    }

    public Measurement.Unit getDistanceUnit() {
        return isDistanceMetric() ? Measurement.Unit.KM : Measurement.Unit.MI;
    }

    /**
     * The holder class is initialized on the first getInstance call, so GlobalPrefs must be ready
     * by then.
     */
    private static final class Holder {
        private static UnitPrefs INSTANCE = new UnitPrefs();
    }
}
