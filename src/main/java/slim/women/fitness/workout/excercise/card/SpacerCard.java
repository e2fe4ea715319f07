/*
 * A plain view that fills the container's width and is 16 dp tall, used to leave space after the
 * other cards. It has nothing to bind.
 */
package slim.women.fitness.workout.excercise.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.util.AppUtils;

public class SpacerCard extends FinishCard {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The view is built from the application context; the inflater and container are not used.
        Context context = WorkoutApplication.getAppContext();
        View view = new View(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(16f));
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void bind(View view) {

    }
}
