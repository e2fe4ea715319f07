/*
 * Everything is wired in the constructor. Each of the three buttons does at most one thing with
 * the given Activity and then dismisses, so no choice leaves the dialog open.
 */
package slim.women.fitness.workout.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import slim.women.fitness.workout.FeedbackActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.util.AppUtils;

/**
 * Asks the user to rate the app. Rating opens the store listing, feedback opens FeedbackActivity,
 * and later only closes the dialog.
 */
public class RatePopDialog extends BaseDialog {

    public RatePopDialog(final Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_rate_pop);
        findViewById(R.id.rate_pop_rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rating and feedback go through the Activity passed in, not the dialog's own
                // context, so FeedbackActivity starts from that Activity without a new-task flag.
                AppUtils.rateApp(activity);
                // Dismissed after launching, so the dialog is gone when the user returns.
                dismiss();
            }
        });
        findViewById(R.id.rate_pop_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                dismiss();
            }
        });
        findViewById(R.id.rate_pop_later_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
