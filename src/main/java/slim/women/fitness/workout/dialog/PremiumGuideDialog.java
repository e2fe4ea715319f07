/*
 * Presents a premium upsell over a host activity and finishes that activity on every way out.
 * Touching outside does not cancel it. Close, back and the premium button each finish the
 * activity, the premium button only after starting PremiumActivity. The context passed in must
 * therefore be an Activity, since each of these paths casts it.
 */
package slim.women.fitness.workout.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.premium.PremiumActivity;
import com.obbetix.volcano.check.rules.PaidUserCheck;

public class PremiumGuideDialog extends BaseDialog {

    private final TextView premiumButton;
    private final TextView descView;

    public PremiumGuideDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_myworkout_premium_guide);
        premiumButton = (TextView) findViewById(R.id.guide_dialog_btn);
        descView = (TextView) findViewById(R.id.guide_dialog_desc);

        // Non-subscribers see the premium button and description texts, while subscribers keep the
        // texts from the layout.
        if (!PaidUserCheck.isSubUser()) {
            premiumButton.setText(R.string.premium_btn_content);
            descView.setText(R.string.my_workout_guide_fragment_desc);
        }
        findViewById(R.id.myworkout_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PremiumActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back closes the host activity; every key event is consumed
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ((Activity) context).finish();
                    Log.d("RateDialog", "back btn press, do nothing");
                }
                return true;
            }
        });
    }

}
