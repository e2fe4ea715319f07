/*
 * Reads the user's height in the unit system chosen in UnitPrefs and stores it on PersonalMetrics.
 * The metric flag, captured at construction, hides one input group and picks the parsing branch in
 * the OK handler. Imperial feet and inches are combined into a single centimetre value, so the
 * range check and storage work on centimetres either way. A successful save notifies the optional
 * listener and closes the dialog, while rejected input shows the common alert and leaves it open.
 */
package slim.women.fitness.workout.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.unit.Measurement;
import slim.women.fitness.workout.util.unit.UnitPrefs;
import slim.women.fitness.workout.progress.PersonalMetrics;

public class HeightInputDialog extends BaseDialog {

    public static final String TAG = "g";
    private EditText cmInput;
    private EditText inInput;
    private EditText ftInput;

    private OnHeightSetListener listener;

    public interface OnHeightSetListener {
        void onHeightSet();
    }

    public HeightInputDialog(Context context, OnHeightSetListener listener) {
        super(context);
        // The OK handler captures this flag, so both the visible inputs and the parsing use the
        // unit in effect when the dialog was built.
        boolean metric = UnitPrefs.getInstance().isHeightMetric();
        this.listener = listener;
        setContentView(R.layout.height_input_dialog);

        cmInput = findViewById(R.id.height_input_cm);
        ftInput = findViewById(R.id.height_input_ft);
        inInput = findViewById(R.id.height_input_in);
        if (metric) {
            findViewById(R.id.height_input_in_div).setVisibility(View.GONE);
        } else {
            findViewById(R.id.height_input_cm_div).setVisibility(View.GONE);
        }
        findViewById(R.id.height_input_cancel_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        findViewById(R.id.height_input_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float heightInput;
                if (metric) {
                    String heightStr = cmInput.getText().toString().trim();
                    if (heightStr.length() == 0) {
                        Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        heightInput = Float.valueOf(heightStr);
                    } catch (Throwable th) {
                        Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    String inStr = inInput.getText().toString().trim();
                    String ftStr = ftInput.getText().toString().trim();
                    // Input is rejected only when both fields are empty. A single empty field
                    // counts as zero, so 5 feet with no inches reads as 5 ft 0 in.
                    if (inStr.length() == 0 && ftStr.length() == 0) {
                        Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    float ft;
                    float in;
                    try {
                        ft = ftStr.length() == 0 ? 0 : Float.valueOf(ftStr);
                        in = inStr.length() == 0 ? 0 : Float.valueOf(inStr);
                    } catch (Throwable th) {
                        Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Feet and inches are added as one measurement expressed in centimetres, which
                    // makes the result comparable with the metric branch.
                    Measurement measurement = Measurement.addMeasurements(
                            new Measurement(ft, Measurement.Unit.FT),
                            new Measurement(in, Measurement.Unit.IN),
                            Measurement.Unit.CM
                    );

                    heightInput = measurement.getValue();
                    Log.e(TAG, " height: " + measurement.getValue() + measurement.getUnit().getSymbol());
                }

                // The bounds are in centimetres for both branches: 45 is rejected, 170 passes, and
                // 50 and 250 themselves are accepted.
                if (heightInput > 250f || heightInput < 50f) {
                    Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                heightInput = AppUtils.roundFloat(heightInput, 2);
                PersonalMetrics.getInstance().setHeight(heightInput);
                if (HeightInputDialog.this.listener != null) {
                    HeightInputDialog.this.listener.onHeightSet();
                }
                dismiss();
            }
        });
    }

}
