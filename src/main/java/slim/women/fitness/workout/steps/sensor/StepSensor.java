/*
 * Reads the device's step-counter sensor and republishes each reading as a StepEvent on the
 * default EventBus. The sensor service is looked up once, at construction, from the application
 * context. start() then registers the listener, and readings arrive through onSensorChanged.
 */
package slim.women.fitness.workout.steps.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.greenrobot.eventbus.EventBus;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.steps.model.StepEvent;

public class StepSensor extends ObservableBase
{
    private final SensorManager sensorManager;

    public StepSensor() {
        sensorManager = (SensorManager) WorkoutApplication.getAppContext().getSystemService(
                Context.SENSOR_SERVICE);
    }

    /**
     * No readings are delivered until this runs; after that they come at the normal sensor delay
     * rate.
     */
    public void start() {
        Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensorManager.registerListener(listener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The step counter reports its cumulative total as a float in values[0], and the cast
            // drops any fraction.
            int steps = (int)event.values[0];
            // The raw nanosecond event timestamp is passed as-is, because StepEvent does the
            // conversion to milliseconds.
            EventBus.getDefault().post(new StepEvent(steps,event.timestamp));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


}
