/*
 * Shows the items of one workout, chosen by the "workout_id" extra, in a RecyclerView backed by
 * the static list in WorkoutLibraryList. onCreate reads the id, loads that shared list and hands
 * it to the adapter. onResume reloads the same list and notifies the adapter, so changes made on
 * other screens appear on return. A static field tracks the open instance so that a new launch
 * finishes the old one. The title-bar button closes this screen and opens either the action list
 * or a fresh copy of this screen.
 */
package slim.women.fitness.workout.wlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetix.base.Logger;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.progress.WorkoutLibraryList;

public class MyWorkoutListActivity extends BaseActivity {

    private MyWorkoutListAdapter adapter;
    private ImageView saveButton;
    private RelativeLayout dayBtnContainer;
    private int workoutId;
    /**
     * Shared by all launches. onCreate finishes the screen held here before storing itself, and
     * onDestroy clears the field only if it still holds itself.
     */
    private static MyWorkoutListActivity instance;
    /**
     * Each new instance starts false, so the save icon is chosen in initTitleBar and a first tap
     * always flips the value to true.
     */
    private boolean editMode = false;

    public static Intent newIntent(Context ctx, int entry, int workoutId) {
        Intent intent = new Intent(ctx, MyWorkoutListActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("workout_id", workoutId);

        // Starting an activity from a non-Activity context, such as the application context the
        // title-bar button uses, requires a new task.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_workout_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }

        // keep only one instance of this screen open
        if (instance != null) instance.finish();
        instance = this;

        initTitleBar();

        readWorkoutId();

        Application ctx = getApplication();

        RecyclerView list = (RecyclerView) findViewById(R.id.library_list);
        list.setLayoutManager(new LinearLayoutManager(ctx));

        // The list must be loaded before the adapter is built, because the adapter is given
        // WorkoutLibraryList.items directly.
        WorkoutLibraryList.load(workoutId);

        adapter = new MyWorkoutListAdapter(WorkoutLibraryList.items);
        list.setAdapter(adapter);

        // day button
        dayBtnContainer = (RelativeLayout) findViewById(R.id.day_btn_container);
        dayBtnContainer.setVisibility(View.GONE);
    }


    private void initTitleBar() {
        View backArrow = findViewById(R.id.title_bar_arrow);
        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        saveButton = (ImageView) findViewById(R.id.title_bar_save);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(getString(R.string.my_workout_list_select));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                // The screen finishes before the next one starts. When the next one is this class,
                // the static instance check in its onCreate also finishes anything left over.
                MyWorkoutListActivity.this.finish();
                if (editMode){
                    Intent intent = MyWorkoutActionListActivity.newIntent(getApplicationContext(), workoutId, 0, 0, null, true);
                    getApplicationContext().startActivity(intent);
                }else {
                    Intent intent = MyWorkoutListActivity.newIntent(getApplicationContext(), 0, workoutId);
                    getApplicationContext().startActivity(intent);
                }
            }
        });

        if (editMode){
            saveButton.setImageResource(R.drawable.my_workout_eidt);
        }else {
            saveButton.setImageResource(R.drawable.my_workout_save);
        }

    }

    /**
     * Refills the static list in place and tells the adapter, which still holds the same items
     * reference, to rebind.
     */
    private void reloadWorkouts() {
        WorkoutLibraryList.load(workoutId);
        adapter.notifyDataSetChanged();
    }

    private void readWorkoutId() {
        // Falls back to id 1 when the launch intent carries no "workout_id".
        workoutId = getIntent().getIntExtra("workout_id", 1);
        Logger.debug("snow", "workoutId =  " + workoutId);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadWorkouts();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer screen may have taken the place already.
        if (instance == this) instance = null;
    }
}
