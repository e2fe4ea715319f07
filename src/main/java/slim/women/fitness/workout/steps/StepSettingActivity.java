/*
 * The step counter settings screen has two items. The step target is edited through
 * StepTargetInputDialog and displayed from StepCounter. A notification switch toggles the stored
 * flag. The target text refreshes on StepTargetChangedEvent, received while the activity is
 * registered with EventBus from onCreate to onDestroy. Each switch tap stores the new flag, starts
 * either the normal or the silent guard, then posts StepNotificationSwitchEvent with the new
 * value.
 */
package slim.women.fitness.workout.steps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.dialog.StepTargetInputDialog;
import slim.women.fitness.workout.steps.model.StepTargetChangedEvent;
import slim.women.fitness.workout.steps.model.StepNotificationSwitchEvent;

/**
 * 计步器的设置页面
 * 
 */
public class StepSettingActivity extends BaseActivity {

    private TextView targetCountView;

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the entry value travels as extra
     * "entry".
     */
    public static Intent createIntent(Context context, int entry) {
        Intent intent = new Intent(context, StepSettingActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_step_setting);

        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);
        // The subscription receives StepTargetChangedEvent. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // These run after setContentView because each one looks up views in the layout.
        initTitleBar();
        initTargetItem();
        initNotificationSwitch();
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_bar_text);
        title.setText(R.string.steps_setting_title);

        View arrow = findViewById(R.id.title_bar_arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTargetItem() {
        View targetItem = findViewById(R.id.step_setting_item_target);
        targetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not update this screen directly. The shown count changes only
                // when a StepTargetChangedEvent reaches refreshTargetCount.
                final StepTargetInputDialog dialog = new StepTargetInputDialog(StepSettingActivity.this);
                dialog.show();
            }
        });

        targetCountView = (TextView) findViewById(R.id.target_step_count);

        refreshTargetCount();
    }

    private void refreshTargetCount() {
        // Read from the singleton on each call, so the text always reflects the latest stored
        // target.
        String target = String.valueOf(StepCounter.getInstance().getStepTarget());
        targetCountView.setText(target);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetStepsChanged(StepTargetChangedEvent event) {
        refreshTargetCount();
    }

    private void initNotificationSwitch() {
        final StepCounter stepManager = StepCounter.getInstance();
        final View switchView = findViewById(R.id.step_setting_item_notification_switch);
        // The switch starts from the stored flag, so it matches StepCounter's state when the
        // screen opens.
        final boolean on = stepManager.isStepNotificationEnabled();

        switchView.setSelected(on);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state serves as the switch's on/off value, and a tap negates it.
                final boolean isOn = !switchView.isSelected();

                switchView.setSelected(isOn);
                // The flag is stored before either guard starts and before
                // StepNotificationSwitchEvent is posted, so subscribers see the updated flag.
                stepManager.setStepNotificationEnabled(isOn);

                // Each tap starts exactly one guard: the normal one when turning on, the silent
                // one when turning off.
                if (isOn) {
                    stepManager.startGuard();
                } else {
                    stepManager.startSilentGuard();
                }
                
                // Posted last, after both the flag and the guard reflect the new value.
                EventBus.getDefault().post(StepNotificationSwitchEvent.valueOf(isOn));
            }
        });
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
