/*
 * Asks for a name for a new custom workout, saves it through MyWorkoutDao and notifies the
 * optional listener before closing. The hint doubles as the default name.
 */
package slim.women.fitness.workout.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.storage.dao.MyWorkoutDao;

public class AddWorkoutDialog extends BaseDialog {

    private EditText nameInput;
    private OnWorkoutAddedListener listener;
    private int workoutIndex = 0;

    public interface OnWorkoutAddedListener{
        void onAdded();
    }

    public AddWorkoutDialog(Context context, OnWorkoutAddedListener listener, int index) {
        super(context);
        setContentView(R.layout.add_myworkout_dialog);
        this.listener = listener;
        this.workoutIndex = index;

        nameInput = findViewById(R.id.add_my_workout_name_input);
        // The hint numbers from one and has no space before the number, so index 2 gives "My
        // Workout3".
        nameInput.setHint("My Workout"+(workoutIndex +1));
        findViewById(R.id.add_my_workout_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.add_my_workout_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                // A blank or all-space entry saves the hint text instead, so every OK press saves
                // a workout.
                if(!name.isEmpty()){
                    MyWorkoutDao.saveWorkout(name);
                } else {
                    MyWorkoutDao.saveWorkout(nameInput.getHint().toString());
                }
                if(AddWorkoutDialog.this.listener!=null){
                    AddWorkoutDialog.this.listener.onAdded();
                }
                dismiss();
            }
        });

    }
}
