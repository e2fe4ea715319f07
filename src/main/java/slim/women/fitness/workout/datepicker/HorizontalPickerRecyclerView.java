/*
 * Horizontal day list that shows seven days per width and keeps one day selected. setup records
 * today's position, installs a horizontal layout manager, and posts the adapter creation so the
 * view has a measured width by then. A selection changes either on a tap through onItemClick or
 * when a scroll settles through the scroll listener. Both paths flip the old and new DayViewModel
 * flags and notify the DatePickerListener, which must be set before any scroll. setDate and the
 * today button scroll by day distance from todayPosition, and a centering smooth scroller plus a
 * snap helper keep the chosen day in the middle.
 */
package slim.women.fitness.workout.datepicker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalPickerRecyclerView extends RecyclerView implements View.OnClickListener, OnDayClickListener {
    private DatePickerListener listener;
    /**
     * Adapter index of the selected day; it is 0 until the first selection.
     */
    private int selectedPosition;
    private DatePickerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private float itemWidth;
    private int todayPosition;

    public HorizontalPickerRecyclerView(Context context) {
        super(context);
    }

    public HorizontalPickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(final Context context, final int days, final int offset, final int backgroundColor,
                      final int selectedColor, final int accentColor, final int dayTextColor,
                      final int selectedTextColor, final int weekdayTextColor, final int headerTextColor) {

        todayPosition = offset;
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        post(new Runnable() {
            @Override
            public void run() {
                // Seven cells fill the width, and the width is integer-divided before becoming a
                // float: 1080 px gives 154.
                itemWidth = getMeasuredWidth() / 7;
                adapter = new DatePickerAdapter((int) itemWidth, HorizontalPickerRecyclerView.this,
                        getContext(), days, offset, backgroundColor, selectedColor, accentColor,
                        dayTextColor, selectedTextColor, weekdayTextColor, headerTextColor);
                setAdapter(adapter);

                LinearSnapHelper snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(HorizontalPickerRecyclerView.this);

                // Removing the listener first keeps a repeated setup from registering it twice.
                removeOnScrollListener(scrollListener);
                addOnScrollListener(scrollListener);
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    listener.onStopDragging();

                    // index of the day in the middle of the seven visible ones
                    int index = (int) (computeHorizontalScrollOffset() / itemWidth + 3.5);
                    // With itemWidth 100 and offset 1060 the index is (int) 14.1 = 14, because the
                    // extra 0.5 rounds to the nearest cell. The new day is selected before the old
                    // one is cleared.
                    if (index != -1 && index != selectedPosition) {
                        updateSelection(true, index);
                        updateSelection(false, selectedPosition);
                        selectedPosition = index;
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    listener.onStartDragging();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Flips the day's flag and redraws its cell; only a selection, not a clearing, updates the
     * header and the DateSelectListener.
     */
    private void updateSelection(boolean selected, int index) {
        adapter.getDay(index).setSelected(selected);
        adapter.notifyItemChanged(index);
        if (selected) {
            listener.updateHeader(adapter.getDay(index));
        }
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position != selectedPosition) {
            updateSelection(true, position);
            updateSelection(false, selectedPosition);
            selectedPosition = position;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the today button scrolls to the current date, and the scroll listener selects
        // it once scrolling stops.
        setDate(new org.joda.time.DateTime());
    }

    @Override
    public void smoothScrollToPosition(final int index) {
        final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(getContext());
        smoothScroller.setTargetPosition(index);
        // Posted so the scroll starts after work already queued on the view, such as the adapter
        // setup.
        post(new Runnable() {
            @Override
            public void run() {
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        // distance that puts the centre of the view on the centre of the box
        @Override
        public int calculateDtToFit(final int viewStart, final int viewEnd,
                     final int boxStart, final int boxEnd, int snapPreference) {
            // Example: a box from 0 to 700 and a view from 200 to 300 give 350 - 250 = 100.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    public void setDate(org.joda.time.DateTime date) {
        org.joda.time.DateTime today = new org.joda.time.DateTime().withTime(0, 0, 0, 0);
        int days = org.joda.time.Days.daysBetween(date, today).getDays();
        // The target is todayPosition moved by the number of whole days between date and today.
        smoothScrollToPosition(todayPosition + days * (date.getYear() < today.getMillis() ? -1 : 1));
    }

    public void setDateWithoutAnim(org.joda.time.DateTime date) {
        org.joda.time.DateTime today = new org.joda.time.DateTime().withTime(0, 0, 0, 0);
        int days = org.joda.time.Days.daysBetween(date, today).getDays();
        scrollToPosition(todayPosition + days * (date.getYear() < today.getMillis() ? -1 : 1));
        // Unlike setDate, this selects the target day directly instead of waiting for the scroll
        // listener.
        selectedPosition = todayPosition + days * (date.getYear() < today.getMillis() ? -1 : 1);
        updateSelection(true, selectedPosition);
    }
}
