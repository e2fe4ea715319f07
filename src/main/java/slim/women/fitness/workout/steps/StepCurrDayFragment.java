/*
 * Shows today's figures: step count, distance in the chosen unit, calories burned, active minutes,
 * and a ring showing progress toward the step target. Every figure is recomputed in refreshStats
 * from StepCounter's current record. refreshStats runs once the view is created and again on each
 * cache-loaded, step, reset and target-changed event, all delivered on the main thread. Tapping
 * the target button opens StepTargetInputDialog. The new target appears only when a
 * StepTargetChangedEvent rebinds the button text and recomputes progress.
 */
package slim.women.fitness.workout.steps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.white.progressview.CircleProgressView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.dialog.StepTargetInputDialog;
import slim.women.fitness.workout.steps.model.StepTargetChangedEvent;
import slim.women.fitness.workout.steps.model.StepCacheLoadedEvent;
import slim.women.fitness.workout.steps.model.StepResetEvent;
import slim.women.fitness.workout.steps.model.StepEvent;
import slim.women.fitness.workout.storage.GlobalPrefs;
import slim.women.fitness.workout.util.unit.Measurement;
import slim.women.fitness.workout.util.unit.UnitPrefs;

/**
 * 当日的运动情况
 * 
 */
public class StepCurrDayFragment extends Fragment {

    private TextView stepCountView;
    private TextView walkTimeView;
    private TextView distanceView;
    private TextView unitView;
    private TextView burnHeatView;
    private TextView targetButton;
    private CircleProgressView progressView;

    /**
     * The shared StepCounter instance. It supplies today's record, the target, and the distance
     * and calorie conversions.
     */
    private StepCounter stepManager;

    private UnitPrefs unitPrefs;
    private SharedPreferences prefs;

    // 小数点的格式
    private DecimalFormat decimalFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        stepManager = StepCounter.getInstance();
        unitPrefs = UnitPrefs.getInstance();
        prefs = GlobalPrefs.getPrefs();

        // "0.00" with FLOOR truncates instead of rounding, so 1.239 is shown as "1.23" and 0.999
        // as "0.99".
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curr_day_steps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressView = (CircleProgressView) view.findViewById(R.id.curr_day_circle_view);

        stepCountView = (TextView) view.findViewById(R.id.curr_day_steps_count);
        distanceView = (TextView) view.findViewById(R.id.curr_day_walk_distance);
        unitView = (TextView) view.findViewById(R.id.curr_day_walk_unit);
        burnHeatView = (TextView) view.findViewById(R.id.curr_day_burn_heat);
        walkTimeView = (TextView) view.findViewById(R.id.curr_day_walk_time);
        targetButton = (TextView) view.findViewById(R.id.curr_day_target_btn);

        bindTarget();
        // If no record exists yet, this first draw leaves the views untouched; the later
        // StepCacheLoadedEvent fills them.
        refreshStats();
    }

    /**
     * StepCacheLoadedEvent, StepEvent and StepResetEvent all redraw the same figures from the
     * current record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepCacheLoaded(StepCacheLoadedEvent event) {
        refreshStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepChanged(StepEvent event) {
        refreshStats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepReset(StepResetEvent event) {
        refreshStats();
    }

    private void bindTarget() {
        String target = String.valueOf(stepManager.getStepTarget());

        // The target is passed to the steps_target string as a plain integer.
        targetButton.setText(getResources().getString(R.string.steps_target, target));
        targetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTargetDialog();
            }
        });
        
    }
    
    
    private void showTargetDialog() {
        FragmentActivity activity = getActivity();

        // A detached fragment has no activity, so the tap does nothing instead of building a
        // dialog without a context.
        if (activity != null) {
            final StepTargetInputDialog dialog = new StepTargetInputDialog(activity);
            dialog.show();
        }
    }
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetStepChanged(StepTargetChangedEvent event) {
        bindTarget();
        refreshStats();
    }

    /** 刷新步数 */
    private void refreshStats() {
        StepRecord rec = stepManager.getCurrentRecord();

        // With no record loaded yet, the views keep their current text instead of showing zeros.
        if (rec == null) {
            return;
        }

        int steps = rec.getSteps();
        // stepsToDistance yields centimetres. The value is wrapped as a CM Measurement and
        // converted to the user's distance unit.
        int distanceInCm = stepManager.stepsToDistance(steps);

        Measurement measurement = new Measurement(distanceInCm, Measurement.Unit.CM);
        Measurement.Unit unit = unitPrefs.getDistanceUnit();
        measurement = measurement.convertTo(unit);

        float convertedToValue = measurement.getValue();
        String distance = decimalFormat.format(convertedToValue);
        String unitSymbol = measurement.getUnit().getSymbol();

        long durationMs = rec.getActiveMillis();
        // Integer division floors to whole minutes: 119999 ms gives 1.
        long durationMins = durationMs / DateUtils.MINUTE_IN_MILLIS;
        float kcal = stepManager.estimateCalories(steps);
        String burn = decimalFormat.format(kcal);

        int stepTarget = stepManager.getStepTarget();
        // The percentage is truncated toward zero: 1500 of 6000 gives 25, 59 of 6000 gives 0, and
        // 9000 of 6000 gives 150.
        int progress = (int) (steps * 100.0f / stepTarget);

        stepCountView.setText(String.valueOf(steps));
        burnHeatView.setText(burn);
        walkTimeView.setText(String.valueOf(durationMins));
        distanceView.setText(distance);
        unitView.setText(unitSymbol);

        // Any nonzero count shows at least 1%, so 59 steps against 6000 moves the ring from 0 to
        // 1.
        if (progress == 0 && steps > 0) {
            progress = 1;
        }

        progressView.setProgress(progress);
        
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
