/*
 * Hosts the date picker: a month header, a today button and a horizontally scrolling day list.
 * Settings from the setters and color fields are read only when inflateViews runs. That call
 * inflates the layout, fills unset colors from resources and passes everything to the recycler's
 * setup. The recycler then reports back through the DatePickerListener methods: drag start and
 * stop toggle the hover view, and updateHeader refreshes the month text and today button and
 * forwards the day, at midnight, to the DateSelectListener. Methods that touch recycler need
 * inflateViews to have run first.
 */
package slim.women.fitness.workout.datepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import slim.women.fitness.workout.R;

public class HorizontalPicker extends LinearLayout implements DatePickerListener {
    /**
     * Colors use -1 to mean not set, and inflateViews replaces most of them with resource colors.
     */
    private int selectedColor = -1;
    private int accentColor = -1;
    private int monthTextColor = -1;
    private int todayTextColor = -1;
    private HorizontalPickerRecyclerView recycler;
    private TextView monthText;
    private TextView todayText;
    private View hoverView;
    private int days;
    private int offset;
    private boolean showToday = true;
    private DateSelectListener listener;
    private String monthFormat = "";
    private OnTouchListener touchListener;
    private int dayTextColor = -1;
    private int selectedTextColor = -1;
    private int weekdayTextColor = -1;
    private int headerTextColor = -1;

    public HorizontalPicker(Context context) {
        super(context);
        resetDefaults();
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetDefaults();
    }

    public HorizontalPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetDefaults();
    }

    /**
     * -1 marks days and offset as unset, so inflateViews falls back to 120 days with today at
     * position 7.
     */
    private void resetDefaults() {
        days = -1;
        offset = -1;
    }

    public HorizontalPicker setDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void setDate(final org.joda.time.DateTime date) {
        // Posted to the recycler's queue so it runs after work already queued there, such as the
        // adapter creation that setup posts.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                recycler.setDate(date);
            }
        });
    }

    public void setDateWithoutAnim(final org.joda.time.DateTime date) {
        recycler.post(new Runnable() {
            @Override
            public void run() {
                recycler.setDateWithoutAnim(date);
            }
        });
    }

    public void inflateViews() {
        inflate(getContext(), R.layout.datepicker_day_list, this);
        recycler = (HorizontalPickerRecyclerView) findViewById(R.id.rvDays);
        // Only values set before this call take effect, because the list is built here.
        int nrDays = days == -1 ? 120 : days;
        int nrOffset = offset == -1 ? 7 : offset;

        this.hoverView = findViewById(R.id.vHover);

        monthText = (TextView) findViewById(R.id.tvMonth);
        if (touchListener != null) {
            monthText.setClickable(true);
            monthText.setOnTouchListener(touchListener);
        }

        todayText = (TextView) findViewById(R.id.tvToday);

        recycler.setListener(this);
        // Tapping the today text makes the recycler scroll back to the current date through its
        // onClick.
        todayText.setOnClickListener(recycler);

        monthText.setTextColor(monthTextColor != -1 ? monthTextColor :
                getColorCompat(R.color.date_picker_text));

        todayText.setVisibility(showToday ? VISIBLE : INVISIBLE);
        todayText.setTextColor(todayTextColor != -1 ? todayTextColor :
                getColorCompat(R.color.colorPrimary));

        int bgColor = getBackgroundColor();
        // With no plain color background, -1 is used, which as an ARGB int is opaque white. The
        // recycler still receives bgColor itself, which may be 0.
        setBackgroundColor(bgColor != 0 ? bgColor : -1);
        selectedColor = selectedColor == -1 ? getColorCompat(R.color.colorPrimary) : selectedColor;
        accentColor = accentColor == -1 ? -1 : accentColor;
        dayTextColor = dayTextColor == -1 ? getColorCompat(R.color.date_picker_text) : dayTextColor;
        weekdayTextColor = weekdayTextColor == -1 ? getColorCompat(R.color.date_picker_sub_text) : weekdayTextColor;
        headerTextColor = headerTextColor == -1 ? getColorCompat(R.color.date_picker_text) : headerTextColor;

        recycler.setup(getContext(), nrDays, nrOffset, bgColor, selectedColor, accentColor,
                dayTextColor, selectedTextColor, weekdayTextColor, headerTextColor);
    }

    private int getColorCompat(int id) {
        return getResources().getColor(id);
    }

    public int getBackgroundColor() {
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }

        return 0;
    }

    /**
     * Delegates to the recycler, so callers' runnables queue behind its posted work; recycler is
     * null until inflateViews runs.
     */
    @Override
    public boolean post(Runnable action) {
        return recycler.post(action);
    }

    /**
     * Called when scrolling stops, to hide the hover view. onStartDragging shows it again when
     * dragging starts.
     */
    @Override
    public void onStopDragging() {
        if (hoverView.getVisibility() == VISIBLE) {
            hoverView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onStartDragging() {
        if (hoverView.getVisibility() == INVISIBLE) {
            hoverView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateHeader(DayViewModel day) {
        monthText.setText(day.getMonthTitle(monthFormat));
        // When showToday is on, the today button hides while today is the selected day.
        if(showToday) {
            todayText.setVisibility(day.isToday() ? View.INVISIBLE : View.VISIBLE);
        }

        if (listener != null) {
            listener.onDateSelected(day.getStartOfDay());
        }
    }

    /**
     * These builder-style setters return this for chaining and must be called before inflateViews.
     */
    public HorizontalPicker setDays(int days) {
        this.days = days;
        return this;
    }

    public int getDays() {
        return days;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public HorizontalPicker setShowToday(boolean showToday) {
        this.showToday = showToday;
        return this;
    }

}
