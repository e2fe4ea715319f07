/*
 * Finish card with two buttons: one opens the feedback screen and the other goes through AppUtils
 * to rate the app. Both use the application context, not the card's view.
 */
package slim.women.fitness.workout.excercise.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import slim.women.fitness.workout.FeedbackActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.util.AppUtils;

public class RateCard extends FinishCard {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.exercise_finish_rate_card, container, false);
    }

    @Override
    public void bind(View view) {
        // Both ids must exist in the rate card layout, or setting the listeners fails with a
        // NullPointerException.
        View feedbackView = view.findViewById(R.id.rate_card_feedback);
        View rateView = view.findViewById(R.id.rate_card_rate);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
    }

    private void openFeedback() {
        Context context = WorkoutApplication.getAppContext();
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. The check leaves the flag off if the context is ever an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void rateApp() {
        AppUtils.rateApp(WorkoutApplication.getAppContext());
    }
}
