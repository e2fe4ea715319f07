/*
 * Draws the daily step counts from StepCounter.getWeekRecords as a bar chart, with a dashed limit
 * line at the step target and a button that opens StepHistoryActivity. loadIfNeeded runs when the
 * view is created and again on StepCacheLoadedEvent. The loaded flag lets only the first call
 * fetch data and fill the chart. Each map entry, in key order, becomes a bar at index 0, 1, 2 and
 * so on, and its formatted day key is stored at the same index in labels, which StepLabelFormatter
 * reads back. StepTargetChangedEvent only redraws the limit line; StepEvent is received but leaves
 * the bars unchanged.
 */
package slim.women.fitness.workout.steps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.steps.model.StepTargetChangedEvent;
import slim.women.fitness.workout.steps.model.StepCacheLoadedEvent;
import slim.women.fitness.workout.steps.model.StepEvent;
import slim.women.fitness.workout.util.AppUtils;

/**
 * 一周的运动情况
 * 
 * 
 */
public class StepGraphFragment extends Fragment {

    private BarChart chart;

    private StepCounter stepManager;

    /**
     * Set after the first load attempt, whatever getWeekRecords returned. Later loadIfNeeded calls
     * then do nothing.
     */
    private boolean loaded;
    /**
     * Keys are day counts since the epoch, as formatDate reads them. The map's key order fixes the
     * bar order.
     */
    private SortedMap<Long, StepRecord> dailySteps;
    private BarDataSet dataSet;

    /**
     * Index i holds the date label for bar i. It is recreated by loadData and filled by fillChart.
     */
    private ArrayList<String> labels;

    /**
     * The pattern is fixed to month/day. A day key times DAY_IN_MILLIS is that local date's
     * midnight in UTC, so formatDate reads it in UTC.
     */
    DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    public class StepLabelFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Before data loads, labels is null or empty, so every axis label is blank.
            if (labels != null && !labels.isEmpty()) {
                return labels.get((int) value);
            }
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before setupChart assigns the chart, which is why updateTargetLine checks for
        // null.
        EventBus.getDefault().register(this);
        stepManager = StepCounter.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seven_day_graph, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupChart(view);
        bindHistoryButton(view);

        // Loading is tried here and again on StepCacheLoadedEvent, so whichever comes first with
        // data fills the chart.
        loadIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepCacheLoaded(StepCacheLoadedEvent event) {
        loadIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStepChanged(StepEvent event) {
    }

    private void loadIfNeeded() {
        if (!loaded) {
            loadData();
            fillChart();
            loaded = true;
        }
    }

    private void loadData() {
        // Each call replaces labels with a new empty list, which fillChart then fills.
        dailySteps = stepManager.getWeekRecords();
        labels = new ArrayList<String>();
    }

    private void bindHistoryButton(View view) {
        View button = view.findViewById(R.id.graph_history_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();

                if (activity != null) {
                    // This uses the application context, so createIntent adds
                    // FLAG_ACTIVITY_NEW_TASK.
                    final Context context = activity.getApplicationContext();
                    final Intent intent = StepHistoryActivity.createIntent(context, 0);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void setupChart(View view) {
        chart = (BarChart) view.findViewById(R.id.graph_bar_chart);

        chart.setScaleEnabled(false);

        Description desc = chart.getDescription();
        desc.setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // The limit line depends only on the target, so it can be added before any bar data
        // exists.
        updateTargetLine();

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();

        rightAxis.setEnabled(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);

        leftAxis.setTextColor(0xFF9999A3);
        leftAxis.setDrawZeroLine(true);

        // Anchoring the axis at 0 makes bar heights comparable even when every count is high.
        leftAxis.setAxisMinimum(0.0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps axis labels on whole indices, so the formatter only receives
        // bar positions.
        xAxis.setGranularity(1.f);
        xAxis.setValueFormatter(new StepLabelFormatter());
        xAxis.setTextColor(0xFF9999A3);

        chart.invalidate();
    }

    /** 目标步数的参考线 */
    private void updateTargetLine() {
        // The chart is null until setupChart assigns it. A StepTargetChangedEvent arriving before
        // then is ignored.
        if (chart != null) {
            YAxis leftAxis = chart.getAxisLeft();
            // Old lines are removed first, so repeated target changes leave exactly one target
            // line.
            leftAxis.removeAllLimitLines();

            int target = stepManager.getStepTarget();

            final String label = getResources().getString(R.string.steps_target_limit_line, String.valueOf(target));

            LimitLine targetLimit = new LimitLine(target, label);

            // Dash and gap are both 4dp, converted to pixels.
            float margin = AppUtils.dpToPx(4);
            targetLimit.enableDashedLine(margin, margin, 0.0f);

            targetLimit.setLineColor(0xFFD1D1D1);
            targetLimit.setLineWidth(1.0f);

            targetLimit.setTextColor(0xFF9999A3);
            targetLimit.setTextSize(10.0f);

            leftAxis.addLimitLine(targetLimit);
        }
    }

    private void fillChart() {
        if (dailySteps == null) {
            return;
        }

        // Cleared so the labels always line up one-to-one with the entries built below.
        labels.clear();

        // 天
        int i = 0;
        Iterator<Map.Entry<Long, StepRecord>> iter = dailySteps.entrySet().iterator();

        List<BarEntry> entries = new ArrayList<BarEntry>();

        while (iter.hasNext()) {
            Map.Entry<Long, StepRecord> day = iter.next();
            StepRecord rec = day.getValue();

            // 步数
            BarEntry entry = new BarEntry(i, rec.getSteps());
            entries.add(entry);

            // 标签
            String label = formatDate(day.getKey());
            labels.add(label);

            i++;
        }

        // The dataset label is never displayed, because the legend is disabled in setupChart.
        dataSet = new BarDataSet(entries, "label");
        dataSet.setColor(0xFFFFB467);

        BarData barData = new BarData(dataSet);
        barData.setHighlightEnabled(false);
        barData.setDrawValues(false);
        barData.setBarWidth(0.25f);

        chart.setData(barData);
        // At most 7 bars are visible. Scrolling to labels.size() shows the newest end: with 10
        // entries, bars 3 to 9 are on screen.
        chart.setVisibleXRangeMaximum(7);
        chart.moveViewToX(labels.size());
        chart.invalidate();
    }

    private String formatDate(long days) {
        Date d = new Date(days * DateUtils.DAY_IN_MILLIS);
        // The timezone is set on the shared field at every call, before formatting.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(d);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetStepChanged(StepTargetChangedEvent event) {
        updateTargetLine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
