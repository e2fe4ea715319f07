/*
 * Makes the whole card clickable. A click posts the shared ShareEvent on the default EventBus, and
 * a subscriber elsewhere carries out the share.
 */
package slim.women.fitness.workout.excercise.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.excercise.event.ShareEvent;

public class ShareCard extends FinishCard {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.exercise_finish_share_card, container, false);
    }

    @Override
    public void bind(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    private void share() {
        // The event carries no data, so the same single instance is posted every time.
        EventBus.getDefault().post(ShareEvent.INSTANCE);
    }
}
