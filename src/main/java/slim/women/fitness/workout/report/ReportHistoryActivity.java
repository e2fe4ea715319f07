/*
 * Lists past report days grouped into weeks in an ExpandableListView, or shows an empty view when
 * no weeks come back. onCreate prepares the formatter and the builder and starts LoadHistoryTask.
 * The task's background step calls WeeklyReportBuilder.buildWeeks, and its main-thread callback
 * passes the result to onWeeksLoaded. historyAdapter reads the weeks field directly, so it is
 * attached only after weeks holds a non-null list. Group rows show a week's date range, and child
 * rows reuse the report_sub_item layout with the same card backgrounds as ReportAdapter.
 */
package slim.women.fitness.workout.report;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obbetix.base.TimeUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;

public class ReportHistoryActivity extends BaseActivity {
  
  private LoadHistoryTask loadTask;
  
  private WeeklyReportBuilder reportBuilder;
  
  private View emptyView;
  
  private ExpandableListView listView;
  
  private List<WeeklyReportBuilder.WeekItem> weeks;
  
  private DateFormat dateFormat;
  
  private LayoutInflater inflater;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report_history);
    StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);

    // The inflater comes from the application context and is used for both group and child rows.
    inflater = LayoutInflater.from(getApplicationContext());
    // Uses the default locale's date style; formatDate feeds it day counts multiplied by
    // DAY_IN_MILLIS.
    dateFormat = DateFormat.getDateInstance();
    // A day count times 86,400,000 is that local date's midnight in UTC, so it is read in UTC.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    reportBuilder = new WeeklyReportBuilder();
    listView = (ExpandableListView) findViewById(R.id.report_history_list_view);
    emptyView = findViewById(R.id.report_history_empty_container);
    // Loading starts here, but the list stays without an adapter until the task delivers its
    // result.
    startLoad();

    // title
    setupTitleBar();
  }

  private void startLoad() {
    loadTask = new LoadHistoryTask();
    loadTask.execute();
  }

  private void setupTitleBar() {
    View back = findViewById(R.id.title_bar_arrow);
    TextView title = (TextView) findViewById(R.id.title_bar_text);
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
    title.setText(R.string.steps_history_title);
  }

  private void onWeeksLoaded(List<WeeklyReportBuilder.WeekItem> result) {
    // null comes back when the builder has no step records (see buildWeeks), and the empty view is
    // shown instead of the list.
    weeks = result;
    if (weeks != null) {
      showList();
    } else {
      showEmpty();
    }
  }

  private void showList() {
    emptyView.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
    // The adapter is attached only here, after weeks has been assigned, so getGroupCount never
    // reads a null list.
    listView.setAdapter(historyAdapter);
  }

  private void showEmpty() {
    listView.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
  }

  private String formatDate(long date) {
    return dateFormat.format(new Date(date * DateUtils.DAY_IN_MILLIS));
  }

  /**
   * Each group is a WeekItem and each child is a ReportItem of that week, both looked up in weeks
   * by position.
   */
  ExpandableListAdapter historyAdapter = new BaseExpandableListAdapter() {
    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
      return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return weeks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return getGroupItem(groupPosition).getItems().size();
    }

    public WeeklyReportBuilder.WeekItem getGroupItem(int groupPosition) {
      return weeks.get(groupPosition);
    }

    public ReportItem getChildItem(int groupPosition, int childPosition) {
      return getGroupItem(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Child ids stay unique across groups only while every week holds at most seven days: group
      // 2, child 3 gives 17, but child 7 of group 2 gives 21, the same as child 0 of group 3.
      return groupPosition * 7 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
      GroupHolder holder;
      // Rows are recycled: a new view gets a GroupHolder stored as its tag, and a reused view
      // hands its holder back.
      if (view == null) {
        view = inflater.inflate(R.layout.report_history_group_item, viewGroup, false);
        holder = new GroupHolder(view);
        view.setTag(holder);
      } else {
        holder = (GroupHolder) view.getTag();
      }
      String text = getGroupItem(groupPosition).getDateRange();
      holder.titleText.setText(text);
      // Expands the group each time its header is drawn, so every week shows its days without a
      // tap.
      listView.expandGroup(groupPosition);
      return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
        ViewGroup viewGroup) {
      SubItemHolder holder;
      if (view == null) {
        view = inflater.inflate(R.layout.report_sub_item, viewGroup, false);
        holder = new SubItemHolder(view);
        view.setTag(holder);
      } else {
        holder = (SubItemHolder) view.getTag();
      }
      ReportItem item = getChildItem(groupPosition, childPosition);
      holder.bind(item);
      // The four backgrounds round the card's top and bottom, or both when a week has a single
      // day.
      if (childPosition == 0) {//first item
        if (isLastChild) {//last item
          view.setBackgroundResource(R.drawable.white_rounded_bg);
        } else {
          view.setBackgroundResource(R.drawable.white_rounded_bg_top);
        }
      } else {
        if (isLastChild) {//last item
          view.setBackgroundResource(R.drawable.white_rounded_bg_bottom);
        } else {
          view.setBackgroundColor(Color.WHITE);
        }
      }
      return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      // Child rows are for display only and cannot be selected.
      return false;
    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
    // loadTask is always set in onCreate; cancel(true) interrupts a running build, and AsyncTask
    // then skips onPostExecute, so no views are touched after destroy.
    loadTask.cancel(true);
  }

  /**
   * A plain holder kept as the row view's tag; bind uses the activity's formatDate, so child dates
   * follow the default locale's date style.
   */
  public class SubItemHolder extends RecyclerView.ViewHolder {
    public View view;
    public TextView titleText;
    public TextView workoutText;
    public TextView stepText;
    public View todayFlag;
    public View stepIcon;

    public SubItemHolder(View view) {
      super(view);
      this.view = view;
      titleText = (TextView) view.findViewById(R.id.report_sub_item_title);
      workoutText = (TextView) view.findViewById(R.id.report_sub_item_workout_str);
      stepText = (TextView) view.findViewById(R.id.report_sub_item_step_str);
      todayFlag = view.findViewById(R.id.report_sub_item_today_flag);
      stepIcon = view.findViewById(R.id.report_sub_item_step_icon);
    }

    public void bind(ReportItem item) {
      titleText.setText(formatDate(item.getDate()));
      workoutText.setText(TimeUtils.formatDuration(item.getWorkoutTime()));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        stepText.setText(String.valueOf(item.getSteps()));
      } else {
        stepText.setVisibility(View.GONE);
        stepIcon.setVisibility(View.GONE);
      }
    }
  }

  private class LoadHistoryTask extends AsyncTask<Void, Void, List<WeeklyReportBuilder.WeekItem>> {
    @Override
    protected List<WeeklyReportBuilder.WeekItem> doInBackground(Void... v) {
      // Runs on a background thread and reads every exercise and step record.
      return reportBuilder.buildWeeks();
    }

    @Override
    protected void onPostExecute(List<WeeklyReportBuilder.WeekItem> result) {
      // Runs on the main thread, so onWeeksLoaded may touch views.
      onWeeksLoaded(result);
    }
  }

  private static class GroupHolder {
    public TextView titleText;

    public GroupHolder(View view) {
      titleText = (TextView) view.findViewById(R.id.report_history_group_title);
    }
  }
}
