/*
 * Lists the workout days from WorkoutDayList in a RecyclerView under a fixed title. onCreate loads
 * the static day list and hands it to WorkoutLibraryAdapter. onResume loads it again and notifies
 * the adapter, so the rows reflect changes made on screens opened from here. Nothing here reads
 * the "entry" extra that newIntent stores.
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
import android.widget.TextView;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.progress.WorkoutDayList;

public class WlibraryActivity extends BaseActivity {

    private WorkoutLibraryAdapter adapter;

    public static Intent newIntent(Context ctx, int entry) {
        Intent intent = new Intent(ctx, WlibraryActivity.class);
        intent.putExtra("entry", entry);
        // The new-task flag is only added when ctx is not an Activity, since Android requires it
        // for launches from other contexts.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_library);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }

        initTitleBar();

        Application ctx = getApplication();

        RecyclerView list = (RecyclerView) findViewById(R.id.library_list);
        list.setLayoutManager(new LinearLayoutManager(ctx));

        // Loading before the adapter is built matters, because the adapter receives
        // WorkoutDayList.items itself and refreshList later refills that same list.
        WorkoutDayList.load();
        adapter = new WorkoutLibraryAdapter(WorkoutDayList.items);
        list.setAdapter(adapter);
    }


    private void initTitleBar() {
        View backArrow = findViewById(R.id.title_bar_arrow);
        TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(getString(R.string.library_title));
    }

    /**
     * Runs on every resume, including the first one right after onCreate, so the list is loaded
     * twice at startup.
     */
    private void refreshList() {
        WorkoutDayList.load();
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
