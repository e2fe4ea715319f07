/*
 * Asks the user to confirm a permission request: OK calls the optional listener and then
 * dismisses, while Cancel only dismisses.
 */
package slim.women.fitness.workout.dialog;

import android.app.Activity;
import android.view.View;

import slim.women.fitness.workout.R;

public class FloatPermissionDialog extends BaseDialog {

    private OnPermissionConfirmListener listener;

    public FloatPermissionDialog(Activity context, OnPermissionConfirmListener listener) {
        super(context);
        setContentView(R.layout.dialog_ask_float_permission);
        this.listener = listener;
        findViewById(R.id.float_permission_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.float_permission_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatPermissionDialog.this.listener != null) {
                    FloatPermissionDialog.this.listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public interface OnPermissionConfirmListener {
        void onConfirm();
    }
}
