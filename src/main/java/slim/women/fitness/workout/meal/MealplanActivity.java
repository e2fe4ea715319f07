/*
 * Lists the 30 days of the meal plan in a two-column grid. Tapping a day opens DailyDietActivity
 * with the zero-based position as "diet_day", started for result with request code 11. On
 * creation, it also reads the diet column of every results row into completedDays through
 * MealDatabaseHelper's shared handle, which it then closes. Leaving by the title-bar arrow or the
 * back key first calls AdManager.maybeShowAd.
 */
package slim.women.fitness.workout.meal;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import slim.women.fitness.workout.AdManager;
import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;

public class MealplanActivity extends BaseActivity implements DayAdapter.OnDayClickListener {

    private View backArrow;


    private RecyclerView dayList;

    @Override
    public void onClick(int pos) {
        Intent intent = new Intent(MealplanActivity.this, DailyDietActivity.class);
        intent.putExtra("diet_day", pos);
        // Request code 11; any result handling for this launch has to match on the same code.
        startActivityForResult(intent, 11);
    }

    /**
     * The same list object is handed to DayAdapter; loadCompletedDays appends to it after the
     * adapter is built.
     */
    private ArrayList<Integer> completedDays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }

        setContentView(R.layout.activity_meal_plan);

        dayList = (RecyclerView) findViewById(R.id.rv_diet_days);
        // Item changes don't alter the RecyclerView's own size, so it can skip re-measuring
        // itself.
        dayList.setHasFixedSize(true);

        // Turns off nested scrolling, so the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(dayList, false);

        // two columns, vertical orientation
        dayList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        DayAdapter adapter = new DayAdapter(this, completedDays);
        dayList.setAdapter(adapter);
        adapter.setListener(this);

        initTitleBar();
        loadCompletedDays();
    }

    private void loadCompletedDays() {
        SQLiteDatabase db = MealDatabaseHelper.openDatabase(this);
        // Null columns and selection read every column of every row in the table's default order.
        Cursor cursor = db.query(MealDatabaseHelper.RESULTS_TABLE_NAME, null, null, null, null, null, null);

        // moveToFirst is false for an empty table, which skips the loop; the cursor is closed
        // either way.
        if (cursor.moveToFirst()) {

            // dayIdx is the diet column's index, so completedDays receives each row's diet value
            // (0 by default), not its day number.
            int dayIdx = cursor.getColumnIndex(MealDatabaseHelper.COL_DIET);

            do {
                int day = cursor.getInt(dayIdx);
                completedDays.add(day);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Closes the shared handle opened above, after the cursor that reads through it has been
        // closed.
        MealDatabaseHelper.closeDatabase();
    }

    private void initTitleBar() {
        backArrow = findViewById(R.id.title_bar_arrow);
        TextView title = (TextView) findViewById(R.id.title_bar_text);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title.setText(getString(R.string.nav_meal));
    }

    /**
     * Both the title-bar arrow and the system back key come through here, so the ad check runs
     * before the activity finishes.
     */
    public void onBackPressed() {
        AdManager.maybeShowAd();
        super.onBackPressed();
    }
}
