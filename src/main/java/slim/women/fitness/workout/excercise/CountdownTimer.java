/*
 * A countdown that runs on the main thread: start posts a delayed runnable that calls onTick with
 * the new count and the ticks left, then posts itself again until totalTicks is reached, and
 * finally sets finished and calls onFinish. pause and stop drop every pending post. tickCount is
 * kept, so resume goes on from the same count, and the next tick waits a full interval.
 */
package slim.women.fitness.workout.excercise;

import android.os.Handler;
import android.os.Looper;

/**
 * 简单的倒计时，设定总时长，即可周期性执行一个动作，倒计时期间可以暂停
 */
public abstract class CountdownTimer {

    private boolean running;
    private boolean finished;
    private int tickCount;
    private int totalTicks;
    private long intervalMillis;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callback to execute on the main thread.
     */
    public abstract void onFinish();

    public abstract void onTick(int ticks, int leftTicks);

    /**
     * @param totalTicks     总共执行计数
     * @param intervalMillis 每次执行时的间隔时间,毫秒
     */
    public CountdownTimer(int totalTicks, long intervalMillis) {
        this.totalTicks = totalTicks;
        this.intervalMillis = intervalMillis;
    }

    /**
     * 开始计数
     */
    public void start() {
        // Once tickCount has reached totalTicks, start does nothing. With totalTicks 0, no tick
        // runs and onFinish is never called.
        if (tickCount < totalTicks) {
            running = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // tickCount is raised before leftTicks is worked out. With totalTicks 3 the
                    // calls are onTick(1, 2), onTick(2, 1) and onTick(3, 0), and onFinish follows
                    // the last one.
                    onTick(++tickCount, totalTicks - tickCount);
                    if (tickCount < totalTicks) {
                        handler.postDelayed(this, intervalMillis);
                    } else {
                        finished = true;
                        onFinish();
                    }
                }
            }, intervalMillis);
        }
    }

    /**
     * 暂停,剩余的时间重新开始时长不变
     */
    public void pause() {
        stop();
    }

    /**
     * 恢复计数
     */
    public void resume() {
        // running is never cleared after the last tick, so resume after finishing does nothing;
        // start would skip anyway.
        if (!running) {
            start();
        }
    }

    /**
     * 停止计数
     */
    public void stop() {
        running = false;
        // A null token removes every callback and message on this handler, and the handler belongs
        // to this timer alone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @return 是否完成了计数
     */
    public boolean isFinished() {
        return finished;
    }
}
