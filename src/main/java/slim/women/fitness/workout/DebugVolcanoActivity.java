package slim.women.fitness.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbetix.base.BasePrefs;

/**
 * Debug switch of the volcano module: turns its "volcano_enable" flag on and off.
 */
public class DebugVolcanoActivity extends BaseActivity {

    private SharedPreferences prefs;
    private ImageView enableSwitch;

    public static Intent newIntent(Context context, int entry) {
        Intent intent = new Intent(context, DebugVolcanoActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_volcano);
        prefs = BasePrefs.getPrefs();
        enableSwitch = (ImageView) findViewById(R.id.volcano_enable_switch);
        showSwitch();
        enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("volcano_enable", !isEnabled()).apply();
                showSwitch();
            }
        });
    }

    private boolean isEnabled() {
        return prefs.getBoolean("volcano_enable", true);
    }

    private void showSwitch() {
        enableSwitch.setImageResource(isEnabled() ? R.drawable.switch_on : R.drawable.switch_off);
    }
}
