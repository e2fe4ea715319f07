/*
 * Collects a body weight and a date and stores them together as one weight record. The horizontal
 * date picker reports its selection through onDateSelected into the date field, which the OK
 * handler reads later. Input typed in pounds is converted to kilograms before the range check and
 * storage, so the saved value is in kilograms, rounded to two decimals. After a successful save
 * the optional listener is notified and the dialog closes, while rejected input leaves it open.
 */
package slim.women.fitness.workout.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.joda.time.DateTime;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.unit.UnitPrefs;
import slim.women.fitness.workout.util.unit.WeightMeasure;
import slim.women.fitness.workout.datepicker.DateSelectListener;
import slim.women.fitness.workout.datepicker.HorizontalPicker;
import slim.women.fitness.workout.progress.WeightBean;
import slim.women.fitness.workout.storage.WorkoutDatabase;

public class AddWeightDialog extends BaseDialog implements DateSelectListener {
    private EditText weightInput;
    private HorizontalPicker datePicker;
    private DateTime date;
    private TextView unitText;

    private OnWeightAddedListener listener;

    public interface OnWeightAddedListener {
        void onAdded();
    }

    public AddWeightDialog(Context context, OnWeightAddedListener listener) {
        super(context);
        setContentView(R.layout.add_weight_dialog);

        this.listener = listener;

        datePicker = findViewById(R.id.date_picker);
        datePicker.setDays(300);
        datePicker.setOffset(296);
        datePicker.setShowToday(false);
        datePicker.setDateSelectListener(this).inflateViews();
        // The picker is pointed at today, and the selected date reaches this dialog only through
        // onDateSelected.
        datePicker.setDateWithoutAnim(new DateTime());

        weightInput = findViewById(R.id.add_weight_input);

        findViewById(R.id.add_weight_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.add_weight_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = weightInput.getText().toString().trim();
                if (inputStr.length() == 0) {
                    Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                float input;
                // Unparseable text, such as a lone separator, gets the same alert as empty input.
                try {
                    input = Float.valueOf(inputStr);
                } catch (Throwable t) {
                    Toast.makeText(getContext(), getContext().getString(R.string.common_input_alert),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                UnitPrefs prefs = UnitPrefs.getInstance();
                if (!prefs.isWeightMetric()) {
                    input = new WeightMeasure(input, WeightMeasure.WeightUnit.LB)
                            .convertTo(WeightMeasure.WeightUnit.KG).getValue();
                }
                // If WeightInputDialog.isValidWeight rejects the value, the dialog stays open and
                // nothing is saved.
                if (!WeightInputDialog.isValidWeight(getContext(), input)) {
                    return;
                }
                input = AppUtils.roundFloat(input, 2);
                // The date becomes a count of whole days since the epoch, plus one. For example,
                // 1,000,000,000 millis divided by 86,400,000 gives 11, which is stored as day 12.
                // The divisor fits in an int.
                long dayIndex = date.getMillis() / (1000 * 60 * 60 * 24) + 1;
                WorkoutDatabase.getInstance().saveWeight(new WeightBean(input, dayIndex));
                if (AddWeightDialog.this.listener != null) {
                    AddWeightDialog.this.listener.onAdded();
                }
                dismiss();
            }
        });


        unitText = findViewById(R.id.add_weight_unit_str);
        // The label follows the current weight unit preference, which is the same preference that
        // decides whether input is converted from pounds.
        unitText.setText(UnitPrefs.getInstance().getWeightUnit().getSymbol());
    }


    @Override
    public void onDateSelected(DateTime dateSelected) {
        date = dateSelected;
    }
}
