/*
 * Measures walking time in bursts: each step opens a burst if none is open and restarts a 5-second
 * idle timer on the main looper, whose expiry closes the burst. takeActiveMillis closes any open
 * burst early, returns the summed time and zeroes it, so each millisecond is handed out once.
 */
package slim.women.fitness.workout.steps;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

public class ActiveTimeTracker {

    private long startedAt = -1;
    private long activeMillis;
    private Handler handler;

    public ActiveTimeTracker() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void onStepDetected(int count) {
        if (startedAt == -1) {
            startedAt = System.currentTimeMillis();
        }

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                accumulate(true);
            }
        }, 5 * DateUtils.SECOND_IN_MILLIS);
    }

    private void accumulate(boolean timeout) {
        if (startedAt != -1) {
            long duration = System.currentTimeMillis() - startedAt;
            // The idle wait before the timeout fired does not count as activity.
            if (timeout) {
                duration -= 5 * DateUtils.SECOND_IN_MILLIS;
            }

            // Each burst counts at least one second; for example, a lone step that times out 5 s
            // later gives 0 ms, which is raised to 1000.
            duration = Math.max(duration, DateUtils.SECOND_IN_MILLIS);
            activeMillis += duration;
            startedAt = -1;
        }
    }

    public long takeActiveMillis() {
        handler.removeCallbacksAndMessages(null);
        accumulate(false);
        long result = activeMillis;
        activeMillis = 0;
        return result;
    }
}
