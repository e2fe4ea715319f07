/*
 * Lists the user's saved custom workouts and lets them add new ones. onCreate loads MyWorkoutList,
 * hands its items to the adapter, then wires the add button. The add dialog reports back through a
 * listener that reloads the list. The list is reloaded again on every resume, so the first start
 * loads it twice and coming back from another screen shows any changes. Users who are not
 * subscribers are offered the premium dialog each time the screen is created.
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
import android.widget.TextView;

import com.obbetix.volcano.check.rules.PaidUserCheck;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.dialog.AddWorkoutDialog;
import slim.women.fitness.workout.dialog.PremiumGuideDialog;
import slim.women.fitness.workout.progress.MyWorkoutList;

public class MyWorkoutActivity extends BaseActivity {

    private ImageView addButton;
    private MyWorkoutAdapter adapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-Activity context.
     */
    public static Intent newIntent( Context context, int entry) {
        Intent intent = new Intent(context, MyWorkoutActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_workout);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.color_status_purple));
        }
        setupTitleBar();

        Application app = getApplication();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_workout_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(app));

        MyWorkoutList.load();
        adapter = new MyWorkoutAdapter(MyWorkoutList.items);
        recyclerView.setAdapter(adapter);
        setupAddButton();

        showUpgradeIfNeeded();
    }

    private void showUpgradeIfNeeded() {
        // Shown on every create for users who aren't subscribers. The list is already loaded
        // behind it.
        if (!PaidUserCheck.isSubUser()) {
            new PremiumGuideDialog(this)
                    .show();
        }
    }

    private void setupTitleBar() {
        View backArrow = findViewById(R.id.title_bar_arrow);
        TextView titleView = (TextView) findViewById(R.id.title_bar_text);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(getString(R.string.my_workout_title));
    }
    private void setupAddButton() {
        addButton = (ImageView) findViewById(R.id.my_workout_add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current itemCount, and onAdded reloads the list so the new
                // workout appears.
                new AddWorkoutDialog(MyWorkoutActivity.this, new AddWorkoutDialog.OnWorkoutAddedListener() {
                    @Override
                    public void onAdded() {
                        refreshList();
                    }
                }, MyWorkoutList.itemCount).show();
            }
        });
    }
    /**
     * Reloads the shared list and redraws. The adapter keeps the items list it was built with.
     */
    private void refreshList() {
        MyWorkoutList.load();

        adapter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();

        refreshList();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
