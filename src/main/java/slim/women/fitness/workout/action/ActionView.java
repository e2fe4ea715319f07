/*
 * Animates an image view through a set of drawable resource ids, showing the next one each second.
 * setActionPoseResIds must come first: start throws without it, and setCurrentIndex divides by the
 * pose count. start creates one PoseTimer and reuses it after that. Each tick advances
 * currentIndex and calls setCurrentIndex, which wraps the index and shows that frame. stop cancels
 * the timer but keeps currentIndex, so a later start goes on from the same frame.
 */
package slim.women.fitness.workout.action;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ActionView extends AppCompatImageView {

    private int[] poseResIds;
    private int poseCount;
    private int currentIndex;
    private ActionView.PoseTimer timer;

    public ActionView(Context context) {
        super(context);
        init();
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setActionPoseResIds(int[] actionRes) {
        if (actionRes == null)
            throw new IllegalArgumentException("actionRes can not be null");
        this.poseResIds = actionRes;
        this.poseCount = actionRes.length;
    }

    public void setCurrentIndex(int index) {
        // Wraps the index into range: with 4 poses, an index of 5 shows pose 1. A negative index
        // stays negative here, and an empty or unset array makes the modulo divide by zero.
        currentIndex = index % poseCount;
        showPose(currentIndex);
    }

    public void start() {
        if (poseResIds == null) {
            throw new RuntimeException("You should call setActionPoseResIds first");
        }
        if (timer == null) {
            timer = new ActionView.PoseTimer(Long.MAX_VALUE, 1000L);
        }
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void showPose(int index) {
        int actionRes = poseResIds[index];
        try {
            this.setImageResource(actionRes);
        } catch (Exception e) {
        }
    }

    private void init() {
    }

    private class PoseTimer extends CountDownTimer {

        public PoseTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            currentIndex++;
            setCurrentIndex(currentIndex);
        }

        @Override
        public void onFinish() {
        }
    }

}
