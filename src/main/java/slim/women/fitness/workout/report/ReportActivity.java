/*
 * Shows a per-day list of workout time and step counts, with a header that totals them and a
 * button that opens the history screen. onCreate builds the views and a RecyclerView bound to
 * reportItems, then starts a background thread that runs loadReportData. That method reads the
 * week's exercise records, joins step counts by date, and posts the result back through handler.
 * The posted runnable replaces the contents of reportItems, which ReportAdapter holds by
 * reference, then refreshes the header totals and the list.
 */
package slim.women.fitness.workout.report;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetix.base.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import slim.women.fitness.workout.AdManager;
import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.excercise.ExerciseRecord;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.steps.StepRecord;

public class ReportActivity extends BaseActivity {
  public static final String TAG = "ReportActivity";

  /**
   * Created during activity construction on the main thread, so it is bound to the main looper and
   * the runnables the loader thread posts run where views may be touched.
   */
  private Handler handler = new Handler();
  
  /**
   * Given to ReportAdapter by reference; it is changed only on the main thread, and each change is
   * followed by notifyDataSetChanged.
   */
  private ArrayList<ReportItem> reportItems = new ArrayList<>();
  
  private ReportAdapter adapter;
  
  private RecyclerView reportList;
  
  private RelativeLayout headerLayout;
  
  private TextView totalWorkoutText;
  
  private TextView totalStepText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
    }
    setupTitleBar();
    
    adapter = new ReportAdapter(reportItems);
    reportList = (RecyclerView) findViewById(R.id.report_list);
    reportList.setLayoutManager(new LinearLayoutManager(this));
    reportList.setAdapter(adapter);
    
    headerLayout = (RelativeLayout) findViewById(R.id.report_header);
    
    // resize header layout
    totalWorkoutText = (TextView) findViewById(R.id.report_header_total_workout_str);
    totalStepText = (TextView) findViewById(R.id.report_header_total_step_str);
    // Posted so it runs after the first layout pass, when getWidth returns the measured width
    // instead of 0.
    headerLayout.post(new Runnable() {
      @Override public void run() {
        // update header according to view width
        int width = headerLayout.getWidth();
        // Height keeps the 559:1026 proportion of the width; a header 1080 px wide gives 1080 *
        // 559 / 1026 = 588.4, truncated to 588.
        int height = (int) (width * 559.0f / 1026.0f);
        headerLayout.getLayoutParams().height = height;
        headerLayout.requestLayout();
      }
    });
    
    findViewById(R.id.report_header_more_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(ReportActivity.this, ReportHistoryActivity.class);
        startActivity(intent);
      }
    });

    // Record reads run off the main thread; results come back through handler.
    new Thread(new Runnable() {
      @Override public void run() {
        loadReportData();
      }
    }).start();
  }

  private void loadReportData() {
    // Filled here, off the main thread, and handed to the adapter's list on the main thread.
    final ArrayList<ReportItem> loaded = new ArrayList<>();

    // workout
    Map<Long, ExerciseRecord> exeRecordMap = ProgressStore.getInstance().getWeekRecords();
    Log.e(TAG, "exe map size: " + exeRecordMap.size());
    for (ExerciseRecord record : exeRecordMap.values()) {
      ReportItem bean = new ReportItem();
      bean.setDate(record.getDate());
      bean.setWorkoutTime(record.getExerciseTime());
      loaded.add(bean);
    }

    // step
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Map<Long, StepRecord> stepRecordMap = StepCounter.getInstance().getRecordsSinceInstall();
      // Each workout item takes steps from the first step record with the same day value, and
      // items with no match keep the default of 0; the scan over step records is linear for every
      // item.
      for (ReportItem item : loaded) {
        Log.e(TAG, "step size: " + stepRecordMap.size());
        for (StepRecord stepRecord : stepRecordMap.values()) {
          if (stepRecord.getDate() == item.getDate()) {
            item.setSteps(stepRecord.getSteps());
            break;
          }
        }
      }
    }

    // Reverses the map's iteration order; the adapter flags position 0 as today, so this order
    // decides which row gets the flag.
    Collections.reverse(loaded);
    handler.post(new Runnable() {
      @Override public void run() {
        reportItems.clear();
        reportItems.addAll(loaded);
        // An empty result leaves the header texts and the list as they were laid out.
        if (!reportItems.isEmpty()) {
          updateHeader();
          adapter.notifyDataSetChanged();
        }
      }
    });
  }

  private void updateHeader() {
    // Steps are read only on KitKat and later (see loadReportData), so the step summary views are
    // hidden below it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      findViewById(R.id.report_header_total_step_icon).setVisibility(View.GONE);
      findViewById(R.id.report_header_total_step_str).setVisibility(View.GONE);
      findViewById(R.id.report_header_total_step_title).setVisibility(View.GONE);
    }
    // Steps are summed into an int and workout times into a long, over every item in reportItems.
    int stepSum = 0;
    long workoutSum = 0;
    for (ReportItem item : reportItems) {
      stepSum += item.getSteps();
      workoutSum += item.getWorkoutTime();
    }
    totalWorkoutText.setText(TimeUtils.formatDuration(workoutSum));
    totalStepText.setText(String.valueOf(stepSum));
  }

  private void setupTitleBar() {
    View back = findViewById(R.id.title_bar_arrow);
    TextView title = (TextView) findViewById(R.id.title_bar_text);
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    title.setText(getString(R.string.report_title));
  }
  
  @Override public void onBackPressed() {
    // Runs before super.onBackPressed finishes the activity; the title-bar arrow also comes
    // through here.
    AdManager.maybeShowAd();
    super.onBackPressed();
  }
}
