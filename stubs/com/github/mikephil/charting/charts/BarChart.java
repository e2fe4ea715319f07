/*
 * Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served by the registry):
 * a bar chart view that keeps the data and settings it is given and draws plain bars, the limit
 * lines of the left axis and the x labels. No gestures, animation, legend or description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    /**
     * Kept but never read here, so this setting changes nothing, whereas in MPAndroidChart it
     * switches pinch zoom on and off.
     */
    private boolean scaleEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /** At most this many x steps are shown at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    /** Scrolls so that the shown range starts at xValue, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
        invalidate();
    }

    /**
     * Unlike MPAndroidChart, which by default also draws grid lines, axis lines and the right
     * axis, this stub draws none of them and reads nothing of the right axis when drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }

        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMax = 0;
        float yMin = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
                yMin = Math.min(yMin, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            yMax = Math.max(yMax, line.getLimit());
        }
        if (axisLeft.isAxisMinCustom()) {
            yMin = axisLeft.getAxisMinimum();
        }
        yMax = yMin + Math.max(yMax - yMin, 1f) * 1.1f;

        float density = getResources().getDisplayMetrics().density;
        float labelHeight = xAxis.isEnabled() ? xAxis.getTextSize() * density * 1.6f : 0;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float chartHeight = bottom - top;

        float slots = Math.min(visibleXRangeMaximum, xMax - xMin + 1);
        float from = Math.max(xMin, Math.min(lowestVisibleX, xMax + 1 - slots));
        float slotWidth = (right - left) / slots;
        float barWidth = slotWidth * data.getBarWidth();

        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                if (e.getX() < from || e.getX() >= from + slots) {
                    continue;
                }
                float center = left + (e.getX() - from + 0.5f) * slotWidth;
                float barTop = bottom - (e.getY() - yMin) / (yMax - yMin) * chartHeight;
                canvas.drawRect(center - barWidth / 2, barTop, center + barWidth / 2, bottom, paint);
            }
        }

        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - yMin) / (yMax - yMin) * chartHeight;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(left, y, right, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(line.getTextColor());
            paint.setTextSize(line.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), right, y - 4 * density, paint);
        }

        if (xAxis.isEnabled() && xAxis.getValueFormatter() != null) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Draws one label per visible slot whatever granularity is set, where MPAndroidChart
            // spaces its labels by granularity and label count.
            for (int i = 0; i < slots; i++) {
                String label = xAxis.getValueFormatter().getFormattedValue(from + i, xAxis);
                canvas.drawText(label, left + (i + 0.5f) * slotWidth, getHeight() - getPaddingBottom()
                        - xAxis.getTextSize() * density * 0.4f, paint);
            }
        }
    }
}
