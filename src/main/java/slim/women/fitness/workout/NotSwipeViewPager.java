package slim.women.fitness.workout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by drag can be turned off. Swiping is enabled by default.
 */
public class NotSwipeViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public NotSwipeViewPager(Context context) {
        super(context);
    }

    public NotSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves drags to the child views.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager's own drags are dropped too, so a drag over a child that takes no touches
        // does not page either.
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setEnableSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every setCurrentItem(int) call is routed through setCurrentItem(item, false).
        setCurrentItem(item, false);
    }
}
