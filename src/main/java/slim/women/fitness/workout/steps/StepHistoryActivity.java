/*
 * Lists step history grouped by week in an ExpandableListView. Each StepWeek header shows its
 * range label, and each day row shows the count, the date and a medal when the count reaches the
 * current target. WeekGrouper.groupByWeek runs on an AsyncTask background thread. onPostExecute
 * passes the result to showHistory on the main thread, which attaches the adapter or shows the
 * empty view when the result is null. The adapter reads the groups field directly, and the task is
 * cancelled in onDestroy.
 */
package slim.women.fitness.workout.steps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.steps.WeekGrouper.StepWeek;

/**
 * 运动历史记录.
 * 
 */
public class StepHistoryActivity extends BaseActivity {

    /**
     * Set only by showHistory. The adapter is attached only after this is non-null, because
     * getGroupCount dereferences it.
     */
    private List<StepWeek> groups;

    private StepCounter stepManager;

    private WeekGrouper weekGrouper;
    private LayoutInflater inflater;

    private ExpandableListView listView;
    /**
     * Kept so onDestroy can cancel the load.
     */
    private StepHistoryActivity.LoadHistoryTask loadTask;

    /**
     * Shown when groupByWeek returns null.
     */
    private View emptyView;

    private static class ChildViewHolder {
        public TextView titleView;
        public TextView subTitleView;
        public ImageView medalView;

        ChildViewHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.title);
            subTitleView = (TextView) root.findViewById(R.id.sub_title);
            medalView = (ImageView) root.findViewById(R.id.medal);
        }
    }

    private static class GroupViewHolder {
        public TextView textView;

        public GroupViewHolder(View root) {
            textView = (TextView) root.findViewById(R.id.item_text);
        }
    }

    ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        public StepRecord getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids stay unique, as hasStableIds promises, only while each group holds at most 7
            // records: group 2, child 3 gives 17.
            return 7 * groupPosition + childPosition;
        }

        public StepWeek getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        public int getChildrenCount(int groupPosition) {
            return getGroupItem(groupPosition).getRecords().size();
        }

        private StepWeek getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        private StepRecord getChildItem(int groupPosition, int childPosition) {
            return getGroupItem(groupPosition).getRecords().get(childPosition);
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            StepHistoryActivity.GroupViewHolder holder;

            // A new row is inflated only when nothing is recycled. The holder is cached in the
            // view tag so later binds skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.step_history_list_item, parent, false);
                holder = new StepHistoryActivity.GroupViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (StepHistoryActivity.GroupViewHolder) view.getTag();
            }

            StepWeek week = getGroupItem(groupPosition);
            String text = week.getRangeLabel();
            holder.textView.setText(text);
            // Each group is expanded as soon as its header is bound, so every week opens without a
            // tap.
            listView.expandGroup(groupPosition);

            return view;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                ViewGroup parent) {
            StepHistoryActivity.ChildViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.step_history_list_sub_item, parent, false);
                holder = new StepHistoryActivity.ChildViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (StepHistoryActivity.ChildViewHolder) view.getTag();
            }

            StepRecord step = getChildItem(groupPosition, childPosition);

            int stepCount = step.getSteps();
            String stepText = String.valueOf(stepCount);

            long day = step.getDate();
            String dayText = formatDate(day);

            // The medal compares the day's count with today's target, not the target in force on
            // that day.
            boolean medalVisible = stepCount >= stepManager.getStepTarget();

            holder.titleView.setText(stepText);
            holder.subTitleView.setText(dayText);

            holder.medalView.setVisibility(medalVisible ? View.VISIBLE : View.GONE);

            // Recycled rows keep their old background, so every position sets one. A single row
            // gets full rounding, the first row top rounding, the last row bottom rounding, and
            // middle rows plain white.
            if (childPosition == 0) {
                // 第一行
                if (isLastChild) {
                    // 亦是单行
                    view.setBackgroundResource(R.drawable.white_rounded_bg);
                } else {
                    // 顶部圆角
                    view.setBackgroundResource(R.drawable.white_rounded_bg_top);
                }
            } else {

                // non-first line
                if (isLastChild) {
                    // bottom
                    view.setBackgroundResource(R.drawable.white_rounded_bg_bottom);
                } else {
                    // middle
                    view.setBackgroundColor(Color.WHITE);
                }
            }

            return view;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public boolean hasStableIds() {
            return true;
        }
    };

    private class LoadHistoryTask extends AsyncTask<Void, Void, List<StepWeek>> {

        @Override
        protected List<StepWeek> doInBackground(Void... params) {
            // Runs off the main thread, so grouping does not block the UI.
            return loadHistory(params);
        }

        @Override
        protected void onPostExecute(List<StepWeek> result) {
            // AsyncTask runs this on the main thread and skips it once the task is cancelled.
            deliverHistory(result);
        }

        protected List<StepWeek> loadHistory(Void... params) {
            return weekGrouper.groupByWeek();
        }

        protected void deliverHistory(List<StepWeek> history) {
            showHistory(history);
        }
    };

    public static Intent createIntent(Context context, int entry) {
        Intent intent = new Intent(context, StepHistoryActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);
        StatusBarHelper.setStatusBarColor(this, R.color.color_status_purple);

        final Context context = getApplicationContext();
        inflater = LayoutInflater.from(context);

        stepManager = StepCounter.getInstance();

        weekGrouper = new WeekGrouper();

        listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        emptyView = findViewById(R.id.no_step_container);

        // Loading starts first; the result arrives later on the main thread, after the title bar
        // is set up.
        startLoading();
        initTitleBar();
    }

    private void startLoading() {
        loadTask = new StepHistoryActivity.LoadHistoryTask();
        loadTask.execute();
    }

    private void initTitleBar() {
        View arrow = findViewById(R.id.title_bar_arrow);
        TextView title = (TextView) findViewById(R.id.title_bar_text);

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText(R.string.steps_history_title);
    }

    private void showHistory(List<StepWeek> history) {
        groups = history;

        // An empty but non-null list still goes to showList, giving a list with no groups instead
        // of the empty view.
        if (groups != null) {
            showList();
        } else {
            showEmpty();
        }
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The day count since the epoch is converted to milliseconds and formatted in the default
     * locale's date style. That is the local date's midnight in UTC, so it is read in UTC.
     */
    private String formatDate(long days) {
        // For example, day 19000 becomes 19000 × 86400000 = 1641600000000 ms.
        long timeMs = days * DateUtils.DAY_IN_MILLIS;
        Date date = new Date(timeMs);
        DateFormat format = DateFormat.getDateInstance();
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops the result from being delivered to a destroyed
        // activity.
        loadTask.cancel(true);
    }
}
