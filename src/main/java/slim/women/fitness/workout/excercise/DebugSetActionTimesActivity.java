/*
 * Debug screen that stores a repeat choice under "debug_action_repeat_times" in the global
 * preferences. The options are 1, 2 and 5, plus 0 for reset and -1 for finishing directly. Each
 * button starts highlighted when its value matches the stored one, with 0 assumed when nothing is
 * stored. A tap saves that button's value, moves the highlight and closes the screen.
 */
package slim.women.fitness.workout.excercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.storage.GlobalPrefs;

public class DebugSetActionTimesActivity extends BaseActivity {

    private View repeat1Button;
    private SharedPreferences prefs;
    private View repeat2Button;
    private View repeat5Button;
    private View resetButton;
    private View finishDirectlyButton;
    /**
     * Holds all five option buttons, so clearSelection can deselect every one before the tapped
     * button is marked.
     */
    private View[] repeatButtons;

    public static Intent createIntent(Context context, int entry) {
        Intent intent = new Intent(context, DebugSetActionTimesActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            // a non-Activity context needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_repeat_times);
        prefs = GlobalPrefs.getPrefs();
        repeat1Button = findViewById(R.id.repeat_1);
        repeat2Button = findViewById(R.id.repeat_2);
        repeat5Button = findViewById(R.id.repeat_5);
        resetButton = findViewById(R.id.repeat_reset);
        finishDirectlyButton = findViewById(R.id.go_finish_directly);

        // Must be filled before any click, since clearSelection walks this array.
        repeatButtons = new View[]{repeat1Button, repeat2Button, repeat5Button, resetButton, finishDirectlyButton};

        bindRepeatOption(repeat1Button, 1);
        bindRepeatOption(repeat2Button, 2);
        bindRepeatOption(repeat5Button, 5);
        bindRepeatOption(resetButton, 0);
        bindRepeatOption(finishDirectlyButton, -1);
    }

    private void bindRepeatOption(final View button, final int repeatTimes) {
        // With nothing stored the value is 0, so the reset button starts highlighted.
        if (repeatTimes == prefs.getInt("debug_action_repeat_times", 0)) {
            button.setSelected(true);
        } else {
            button.setSelected(false);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes asynchronously, so the activity can finish right after without
                // waiting for the disk.
                prefs.edit().putInt("debug_action_repeat_times", repeatTimes).apply();
                clearSelection();
                button.setSelected(true);
                DebugSetActionTimesActivity.this.finish();
            }
        });
    }

    private void clearSelection() {
        for (View b : repeatButtons) {
            b.setSelected(false);
        }
    }
}
