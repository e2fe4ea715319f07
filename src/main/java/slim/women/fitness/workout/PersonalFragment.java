/*
 * Shows the user's height, weight, BMI and saved weights, rebuilding every label and list row in
 * refresh(). refresh runs when the view is built, after any of the three dialogs saves, and on
 * EventBus events for a weight from elsewhere, a unit change or a language change. EventBus
 * registration spans onCreate to onDestroy, which is longer than the view exists, so refresh
 * returns early while rootView is still null. Scrolling is reported by changing and reposting one
 * shared ScrollEvent object.
 */
package slim.women.fitness.workout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import slim.women.fitness.workout.dialog.AddWeightDialog;
import slim.women.fitness.workout.dialog.HeightInputDialog;
import slim.women.fitness.workout.dialog.WeightInputDialog;
import slim.women.fitness.workout.language.holder.LanguageWrapper;
import slim.women.fitness.workout.progress.PersonalMetrics;
import slim.women.fitness.workout.progress.WeightBean;
import slim.women.fitness.workout.storage.WorkoutDatabase;
import slim.women.fitness.workout.util.unit.Measurement;
import slim.women.fitness.workout.util.unit.UnitPrefs;
import slim.women.fitness.workout.util.unit.WeightMeasure;
import slim.women.fitness.workout.util.unit.choice.HeightUnitChoice;
import slim.women.fitness.workout.util.unit.choice.WeightUnitChoice;

/**
 * Personal tab: height, weight and BMI from PersonalMetrics, and the weights saved through
 * AddWeightDialog. Scrolling is broadcast as ScrollEvent with source 2.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * Posted by the finish page's weight card with a weight in kilograms.
     */
    public static class WeightChangedEvent {
        /**
         * onWeightChanged passes this to PersonalMetrics.setWeight unchanged, then refresh shows
         * it through formatWeight.
         */
        public final float weight;

        public WeightChangedEvent(float weight) {
            this.weight = weight;
        }
    }

    /**
     * Set in onCreateView and read by refresh. It stays null until the first onCreateView, so
     * events arriving before that change nothing on screen.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration belongs to the fragment rather than the view, so the subscriber methods
        // below can run even with no view. The unregister in onDestroy must stay paired with it,
        // or EventBus keeps delivering to this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        rootView.findViewById(R.id.personal_height).setOnClickListener(this);
        rootView.findViewById(R.id.personal_weight).setOnClickListener(this);
        rootView.findViewById(R.id.personal_add_weight_btn).setOnClickListener(this);

        // The cast needs fragment_personal's root to be a ScrollView. Any other root throws
        // ClassCastException here.
        final ScrollView scrollView = (ScrollView) rootView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // The offset is the negated scroll, so scrolling down 120 px posts -120.
                        // The same instance is changed and reposted on every scroll, so a
                        // subscriber that keeps it will see later values.
                        ScrollEvent.instance.offset = -scrollView.getScrollY();
                        ScrollEvent.instance.source = 2;
                        EventBus.getDefault().post(ScrollEvent.instance);
                    }
                });
        // Fills the texts before the view is returned. refresh needs rootView, which was only set
        // above.
        refresh();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each dialog's callback calls refresh, so the value and the history list reflect what it
        // just saved.
        switch (v.getId()) {
            case R.id.personal_height:
                new HeightInputDialog(getActivity(), new HeightInputDialog.OnHeightSetListener() {
                    @Override
                    public void onHeightSet() {
                        refresh();
                    }
                }).show();
                break;
            case R.id.personal_weight:
                new WeightInputDialog(getActivity(), new WeightInputDialog.OnWeightSavedListener() {
                    @Override
                    public void onSaved() {
                        refresh();
                    }
                }).show();
                break;
            case R.id.personal_add_weight_btn:
                new AddWeightDialog(getActivity(), new AddWeightDialog.OnWeightAddedListener() {
                    @Override
                    public void onAdded() {
                        refresh();
                    }
                }).show();
                break;
        }
    }

    /**
     * Rebinds every text, so it also serves unit and language changes.
     */
    private void refresh() {
        // Guards against events delivered before onCreateView has set rootView.
        if (rootView == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.personal_height_title)).setText(R.string.height);
        ((TextView) rootView.findViewById(R.id.personal_weight_title)).setText(R.string.weight);
        ((TextView) rootView.findViewById(R.id.personal_bmi_title)).setText(R.string.personal_bmi);
        ((TextView) rootView.findViewById(R.id.personal_history_title)).setText(R.string.personal_weight_history);
        ((TextView) rootView.findViewById(R.id.personal_add_weight_btn)).setText(R.string.personal_add_weight);

        PersonalMetrics metrics = PersonalMetrics.getInstance();
        float height = metrics.getHeight();
        float weight = metrics.getWeight();
        // Each getter's negative result is treated as not set and shown as personal_not_set. BMI
        // is formatted with Locale.US, so 22.46 shows as "22.5" with a dot in every language.
        float bmi = metrics.getBmi();
        ((TextView) rootView.findViewById(R.id.personal_height_value)).setText(
                height < 0 ? getString(R.string.personal_not_set) : formatHeight(height));
        ((TextView) rootView.findViewById(R.id.personal_weight_value)).setText(
                weight < 0 ? getString(R.string.personal_not_set) : formatWeight(weight));
        ((TextView) rootView.findViewById(R.id.personal_bmi_value)).setText(
                bmi < 0 ? getString(R.string.personal_not_set) : String.format(Locale.US, "%.1f", bmi));

        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.personal_weight_list);
        // refresh runs many times, and without this every call would append another copy of all
        // rows.
        list.removeAllViews();
        // Rows appear in the order loadWeights returns them.
        List<WeightBean> weights = WorkoutDatabase.getInstance().loadWeights();
        // Uses the device's default locale and date style.
        DateFormat dateFormat = DateFormat.getDateInstance();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (WeightBean bean : weights) {
            // Inflated without attaching, so the list's layout params apply, then added explicitly
            // below.
            View row = inflater.inflate(R.layout.personal_weight_item, list, false);
            // AddWeightDialog stores the UTC day holding the picked local midnight, plus one; the
            // last millisecond of that UTC day always falls on the picked local date.
            Date date = new Date(bean.getDate() * DateUtils.DAY_IN_MILLIS - 1);
            ((TextView) row.findViewById(R.id.personal_weight_item_date)).setText(dateFormat.format(date));
            ((TextView) row.findViewById(R.id.personal_weight_item_value)).setText(formatWeight(bean.getWeight()));
            list.addView(row);
        }
        // The empty-state label shows only when loadWeights returned no rows.
        rootView.findViewById(R.id.personal_weight_empty).setVisibility(weights.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Heights are kept in centimetres and shown in the chosen unit, e.g. 167.64 cm as "5 ft 6 in".
     */
    private String formatHeight(float heightCm) {
        // The stored value is always centimetres; only the display unit comes from UnitPrefs.
        Measurement height = new Measurement(heightCm, Measurement.Unit.CM);
        if (UnitPrefs.getInstance().isHeightMetric()) {
            // Metric output keeps one decimal, so 170 shows as "170.0" followed by the unit's
            // symbol.
            return String.format(Locale.US, "%.1f %s", height.getValue(), height.getUnit().getSymbol());
        }
        // Both parts are cast to int, which truncates: 5.9 inches shows as 5, not 6.
        Measurement[] ftIn = height.toFeetAndInches();
        return (int) ftIn[0].getValue() + " " + ftIn[0].getUnit().getSymbol() + " "
                + (int) ftIn[1].getValue() + " " + ftIn[1].getUnit().getSymbol();
    }

    /**
     * Weights are kept in kilograms and shown in the chosen unit.
     */
    private String formatWeight(float weightKg) {
        // Converts from kilograms into the unit chosen in UnitPrefs before formatting to one
        // decimal.
        WeightMeasure weight = new WeightMeasure(weightKg, WeightMeasure.WeightUnit.KG)
                .convertTo(UnitPrefs.getInstance().getWeightUnit());
        return String.format(Locale.US, "%.1f %s", weight.getValue(), weight.getUnit().getSymbol());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeightChanged(WeightChangedEvent event) {
        // Stored before refresh, because refresh reads the weight back from PersonalMetrics.
        PersonalMetrics.getInstance().setWeight(event.weight);
        refresh();
    }

    /**
     * The event's content is unused. refresh reads the current unit from UnitPrefs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeightUnitChanged(HeightUnitChoice choice) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeightUnitChanged(WeightUnitChoice choice) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageWrapper event) {
        refresh();
    }
}
