/*
 * Dialog that lets the user replace the step target. The field's hint shows the current value from
 * StepCounter, and OK parses, range-checks, stores and broadcasts the new one.
 */
package slim.women.fitness.workout.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.steps.model.StepTargetChangedEvent;

public class StepTargetInputDialog extends BaseDialog {

    private EditText targetInput;

    public StepTargetInputDialog(Context context) {
        super(context);

        int currentTarget = StepCounter.getInstance().getStepTarget();

        setContentView(R.layout.step_target_input_dialog);

        targetInput = (EditText) findViewById(R.id.height_input);
        // The current target goes in as a hint, not as text, so an untouched field reads as empty
        // and OK does nothing.
        targetInput.setHint(String.valueOf(currentTarget));

        findViewById(R.id.height_input_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.height_input_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputValue = targetInput.getText().toString().trim();
                // Empty input returns without a toast and leaves the dialog open.
                if (inputValue.length() == 0) {
                    return;
                }

                int newTarget;
                // Text that is no int (too long, or not a whole number) counts as out of range.
                try {
                    newTarget = Integer.valueOf(inputValue);
                } catch (NumberFormatException e) {
                    newTarget = -1;
                }
                // Accepts 1000 to 50000 inclusive: 999 or 50001 shows the alert and 12000 is
                // saved. The -1 from unparsable text falls below the range, so it gets the same
                // alert.
                if (newTarget > 50000 || newTarget < 1000) {
                    Toast.makeText(StepTargetInputDialog.this.getContext(),
                            StepTargetInputDialog.this.getContext().getString(R.string.common_input_alert),
                            Toast.LENGTH_SHORT
                    ).show();

                } else {
                    StepCounter.getInstance().setStepTarget(newTarget);
                    // Posted after the StepCounter update, so any subscriber that reads
                    // StepCounter on this event sees the new target.
                    EventBus.getDefault().post(new StepTargetChangedEvent(newTarget));
                    dismiss();
                }
            }
        });
    }
}
