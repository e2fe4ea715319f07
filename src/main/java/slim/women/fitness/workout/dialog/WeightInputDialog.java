/*
 * Dialog that reads a body weight, checks it, stores it in PersonalMetrics and then tells an
 * optional listener. The unit label comes from UnitPrefs, and the value is converted from pounds
 * to kilograms when UnitPrefs is not metric, so what is saved is the kilogram figure. OK runs
 * parse, convert, range check, round, save, notify and dismiss in that order. Each failed step
 * stops there with the dialog still open.
 */
package slim.women.fitness.workout.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.unit.UnitPrefs;
import slim.women.fitness.workout.util.unit.WeightMeasure;
import slim.women.fitness.workout.progress.PersonalMetrics;

public class WeightInputDialog extends BaseDialog {

    private EditText weightInput;
    private TextView unitView;
    private OnWeightSavedListener callback;

    public WeightInputDialog(Context context, final OnWeightSavedListener callback) {
        super(context);
        setContentView(R.layout.weight_input_dialog);

        this.callback = callback;

        weightInput = (EditText) findViewById(R.id.weight_input);

        findViewById(R.id.weight_input_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.weight_input_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputValue = weightInput.getText().toString().trim();
                if (inputValue.length() == 0) {
                    Toast.makeText(WeightInputDialog.this.getContext(),
                            WeightInputDialog.this.getContext().getString(R.string.common_input_alert),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                float weight;
                // Any parse failure, such as text like "7..5", shows the same alert as empty input
                // and keeps the dialog open.
                try {
                    weight = Float.valueOf(inputValue);
                } catch (Throwable t) {
                    Toast.makeText(WeightInputDialog.this.getContext(),
                            WeightInputDialog.this.getContext().getString(R.string.common_input_alert),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                // Conversion comes before the range check, so the 300 limit applies to the
                // kilogram value whatever unit was typed.
                if (!UnitPrefs.getInstance().isWeightMetric()) {
                    weight = new WeightMeasure(
                            weight, WeightMeasure.WeightUnit.LB)
                            .convertTo(WeightMeasure.WeightUnit.KG)
                            .getValue();
                }

                if (!isValidWeight(getContext(), weight)) {
                    return;
                }

                // Rounding runs after the check, so the check sees the unrounded value.
                weight = AppUtils.roundFloat(weight, 2);

                Log.e("jdoe", "weight: " + weight);

                PersonalMetrics.getInstance().setWeight(weight);
                // The listener is optional; with null, the weight is still saved and the dialog
                // still closes.
                if(WeightInputDialog.this.callback != null) {
                    WeightInputDialog.this.callback.onSaved();
                }
                dismiss();
            }
        });

        unitView = (TextView) findViewById(R.id.weight_input_unit);
        unitView.setText(UnitPrefs.getInstance().getWeightUnit().getSymbol());
    }

    public static boolean isValidWeight(Context context, float weight) {
        // Both ends are inclusive: 0 and 300 pass, and 300.01 fails. The method shows its own
        // alert, so callers only need to stop on false.
        if(weight > 300 || weight < 0 ) {
            Toast.makeText(context, context.getString(R.string.common_input_alert), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public interface OnWeightSavedListener {
        void onSaved();
    }
}
