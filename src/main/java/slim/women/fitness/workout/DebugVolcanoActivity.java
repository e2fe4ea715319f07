/*
 * Shows one image toggle for the volcano debug flag. Each tap re-runs AppContext.init with the
 * current context and the flag inverted, then redraws the switch to match the new value.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbetix.volcano.AppContext;

/**
 * Debug switch of the volcano module: turns the debug mode it was started with (AppContext) on
 * and off for this run.
 */
public class DebugVolcanoActivity extends BaseActivity {

    private ImageView enableSwitch;

    public static Intent newIntent(Context context, int entry) {
        Intent intent = new Intent(context, DebugVolcanoActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_volcano);
        enableSwitch = (ImageView) findViewById(R.id.volcano_enable_switch);
        showSwitch();
        enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing AppContext.get() keeps the stored context. The flag lives only in a
                // static field, so it goes back to its start value when the process restarts.
                AppContext.init(AppContext.get(), !AppContext.isDebug());
                showSwitch();
            }
        });
    }

    private void showSwitch() {
        enableSwitch.setImageResource(AppContext.isDebug() ? R.drawable.switch_on : R.drawable.switch_off);
    }
}
