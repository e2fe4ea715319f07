/*
 * Offers two developer buttons: one opens DebugSetActionTimesActivity and the other opens
 * DebugVolcanoActivity, each started with argument 0.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import slim.women.fitness.workout.excercise.DebugSetActionTimesActivity;

public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        setupSetActionTimesButton();
        setupVolcanoButton();
    }

    private void setupSetActionTimesButton() {
        findViewById(R.id.set_action_repeatAndDuration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the intent from the application context rather than from this activity.
                Intent intent = DebugSetActionTimesActivity.createIntent(getApplicationContext(), 0);
                startActivity(intent);
            }
        });
    }

    private void setupVolcanoButton() {
        findViewById(R.id.set_volcano_enable_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity as the context, unlike the other button, which uses the
                // application context.
                Intent intent = DebugVolcanoActivity.newIntent(DebugActivity.this, 0);
                startActivity(intent);
            }
        });
    }
}
