/*
 * Stand-in for the ring progress view of the com.white.progressview library (not served by a
 * registry). Only the members the app calls: a ring whose reached part covers progress/max of the
 * circle, drawn over the full ring in the normal colour.
 */
package com.white.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int normalBarColor = 0xFFE0E0E0;
    private int reachBarColor = 0xFFE91E63;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setNormalBarColor(int color) {
        normalBarColor = color;
        invalidate();
    }

    public void setReachBarColor(int color) {
        reachBarColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(normalBarColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(reachBarColor);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
