/*
 * A finish card with a radio group of choices and a button. Pressing the button passes the
 * position of the checked choice to the onDonate hook.
 */
package slim.women.fitness.workout.excercise.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import slim.women.fitness.workout.R;

public class DonateCard extends FinishCard {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.exercise_finish_donate, container, false);
    }

    @Override
    public void bind(View view) {
        final RadioGroup donateGroup = (RadioGroup) view.findViewById(R.id.donate);
        Button donateBtn = (Button) view.findViewById(R.id.donate_btn);
        donateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child of the group is cast to RadioButton. Only one radio button in a
                // group can be checked, so onDonate runs at most once, and it does not run when
                // nothing is checked.
                for (int i = 0; i < donateGroup.getChildCount(); i++) {
                    RadioButton button = (RadioButton) donateGroup.getChildAt(i);
                    if (button.isChecked()) {
                        onDonate(i);
                    }
                }
            }
        });
    }

    /**
     * Empty hook that subclasses can override; index is the checked child's position in the group.
     */
    public void onDonate(int index) {

    }

}
