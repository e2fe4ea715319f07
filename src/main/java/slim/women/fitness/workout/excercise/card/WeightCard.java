/*
 * A two-page weight card. The first page takes a weight in the user's unit. Save checks the text,
 * converts pounds to kilograms when the unit is not metric, checks the value with
 * WeightInputDialog and rounds it. It then posts a WeightChangedEvent and switches to the second
 * page, which says the weight is done.
 */
package slim.women.fitness.workout.excercise.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.PersonalFragment;
import slim.women.fitness.workout.dialog.WeightInputDialog;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.unit.UnitPrefs;
import slim.women.fitness.workout.util.unit.WeightMeasure;

public class WeightCard extends FinishCard {

    /**
     * Set in bind, so the page switches only work after bind has run.
     */
    private View firstPage;
    private View secondPage;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.exercise_finish_weight_card, container, false);
    }

    @Override
    public void bind(View view) {
        final EditText weightInput = (EditText) view.findViewById(R.id.finish_weight_input);
        final View saveBtn = view.findViewById(R.id.finish_weight_save);

        firstPage = view.findViewById(R.id.weight_card_first);
        secondPage = view.findViewById(R.id.weight_card_second);

        // The word is upper-cased with the default locale's rules.
        String done = saveBtn.getContext().getResources().getString(R.string.common_done);
        ((TextView) view.findViewById(R.id.weight_done_word)).setText(done.toUpperCase());
        // Each bind starts the card on the input page.
        showFirstCard();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWeight(weightInput);
            }
        });

        TextView unitView = (TextView) view.findViewById(R.id.finish_weight_input_unit);
        // The unit symbol comes from the current preference, so the typed number is read in that
        // unit by saveWeight.
        unitView.setText(UnitPrefs.getInstance().getWeightUnit().getSymbol());
    }

    private void saveWeight(EditText weightInput) {
        Context context = WorkoutApplication.getAppContext();
        String weightStr = weightInput.getText().toString().trim();
        // Empty or blank input shows the input alert and keeps the first page.
        if (weightStr.length() == 0) {
            Toast.makeText(context, context.getString(R.string.common_input_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        float weight;
        try {
            weight = Float.valueOf(weightStr);
        } catch (Throwable e) {
            Toast.makeText(context, context.getString(R.string.common_input_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        // The event always carries kilograms, so a weight typed in pounds is converted before
        // validation.
        if (!UnitPrefs.getInstance().isWeightMetric()) {
            WeightMeasure measure = new WeightMeasure(weight, WeightMeasure.WeightUnit.LB);
            measure = measure.convertTo(WeightMeasure.WeightUnit.KG);
            weight = measure.getValue();
        }
        // The card stays on the first page when the weight fails this check.
        if (!WeightInputDialog.isValidWeight(context, weight)) {
            return;
        }

        // The weight is rounded to 2 places only after the check, so the check sees the unrounded
        // value.
        weight = AppUtils.roundFloat(weight, 2);
        EventBus.getDefault().post(new PersonalFragment.WeightChangedEvent(weight));
        // The second page appears only after the event has been posted.
        showSecondCard();
    }

    private void showFirstCard() {
        firstPage.setVisibility(View.VISIBLE);
        secondPage.setVisibility(View.GONE);
    }

    private void showSecondCard() {
        firstPage.setVisibility(View.GONE);
        secondPage.setVisibility(View.VISIBLE);
    }
}
