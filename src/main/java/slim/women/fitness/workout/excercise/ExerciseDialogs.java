/*
 * Builds a confirm dialog with an optional title and message and with Cancel and OK buttons, each
 * running its optional action before dismissing. A dismiss listener runs a third action. The
 * dialog is created but not shown, so the caller must call show().
 */
package slim.women.fitness.workout.excercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import slim.women.fitness.workout.R;

/**
 * 运动相关对话框
 */
public class ExerciseDialogs {

    /**
     * 展示对话框
     */
    public static Dialog showDialog(Activity activity, int title, int message, final Runnable cancelAction, final Runnable okAction, final Runnable dismissAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // A resource id of 0 leaves out the title, and the same holds for the message below.
        if (title != 0) {
            builder.setTitle(title);
        }
        if (message != 0) {
            builder.setMessage(message);
        }

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelAction != null) {
                    cancelAction.run();
                }
                // The action runs before dismiss, so for either button dismissAction runs after
                // cancelAction or okAction.
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okAction != null) {
                    okAction.run();
                }
                dialog.dismiss();
            }
        });

        // This listener fires on every dismissal, whether from a button or another cause, so
        // dismissAction runs once per close.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        });

        return builder.create();
    }

}
