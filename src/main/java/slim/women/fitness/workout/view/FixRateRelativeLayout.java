/*
 * Sizes a RelativeLayout to a fixed width-to-height ratio read from XML attributes. One side comes
 * from the parent's measure spec and the other is derived from aspectRatio. Both are then passed
 * on as EXACTLY specs, so children lay out inside that box. fixOrientation 0 keeps the width and 1
 * keeps the height. Any other attribute value throws during construction.
 */
package slim.women.fitness.workout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import slim.women.fitness.workout.R;

public class FixRateRelativeLayout extends RelativeLayout {
    /**
     * 1, as the attribute's default, until attributes give another.
     */
    private float aspectRatio = 1;
    /**
     * This stays 0 (width fixed) when no attributes are given or the attribute is absent.
     */
    private int fixOrientation;

    public FixRateRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FixRateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixRateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray is recycled after both values are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RobustFixRateView);
            aspectRatio = typedArray.getFloat(R.styleable.RobustFixRateView_ratio, 1);
            fixOrientation = typedArray.getInt(R.styleable.RobustFixRateView_fixOrientation, 0);
            checkOrientation(fixOrientation);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;
        if (fixOrientation == 0) {
            w = MeasureSpec.getSize(widthMeasureSpec);
            // Width 300 at ratio 1.5 gives a height of 200. The cast truncates any fraction.
            h = (int) (w / aspectRatio);
        } else {
            h = MeasureSpec.getSize(heightMeasureSpec);
            // Height 200 at ratio 1.5 gives a width of 300.
            w = (int) (h * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void checkOrientation(int fixOrientation) {
        if (fixOrientation == 0 || fixOrientation == 1) {
            return;
        }
        throw new IllegalArgumentException("wrong fixOrientation");
    }
}
