/*
 * Supplies a RecyclerView with one cell per day, each showing the day number and weekday name from
 * a DayViewModel. The constructor fills the list with consecutive days starting startDate days
 * before now, and populateDays can append more days or replace them. Binding picks the cell style
 * in the order selected, today, other. The final three positions are greyed out and cannot be
 * clicked. Clicks report the adapter position to the OnDayClickListener, and all colours are fixed
 * at construction.
 */
package slim.women.fitness.workout.datepicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import slim.women.fitness.workout.R;

/**
 * Adapter for the days shown by the date picker.
 */
public class DatePickerAdapter extends RecyclerView.Adapter<DatePickerAdapter.DayViewHolder> {

    /**
     * Ordered from the earliest day; RecyclerView positions index straight into this list.
     */
    private ArrayList<DayViewModel> days = new ArrayList<>();

    private final OnDayClickListener listener;
    /**
     * Applied to the day text once, when each holder is created.
     */
    private int itemWidth;

    private final int dayBackgroundColor;
    private final int futureDayColor;
    private final int selectedTextColor;
    private final int todayTextColor;
    private final int otherColor;
    private final int weekDayTextColor;
    private final int dayTextColor;

    public DatePickerAdapter(int itemWidth,
                             OnDayClickListener listener,
                             Context context,
                             int daysCount,
                             int startDate,
                             int dayBackgroundColor,
                             int futureDayColor,
                             int selectedTextColor,
                             int todayTextColor,
                             int otherColor, int weekDayTextColor, int dayTextColor) {

        this.itemWidth = itemWidth;
        this.listener = listener;
        // Populate days
        populateDays(daysCount, new org.joda.time.DateTime().minusDays(startDate).getMillis(), false);

        this.dayBackgroundColor = dayBackgroundColor;
        this.selectedTextColor = selectedTextColor;
        this.futureDayColor = futureDayColor;
        this.todayTextColor = todayTextColor;
        this.otherColor = otherColor;
        this.weekDayTextColor = weekDayTextColor;
        this.dayTextColor = dayTextColor;
    }

    /**
     * Adds `days` entries spaced one day apart from fromDate; a count of zero or less adds
     * nothing. Without clearing, the new days follow the existing ones, and callers must notify
     * the adapter themselves.
     */
    public void populateDays(int days, long fromDate, boolean clearPreviousValues) {
        if (clearPreviousValues) {
            this.days.clear();
        }

        org.joda.time.DateTime date;
        for (int i = 0; i < days; i++) {
            // DAY_IN_MILLIS is a long, so i is widened and the offset cannot overflow int; i = 2
            // gives fromDate plus two days.
            date = new org.joda.time.DateTime(fromDate + (i * DateUtils.DAY_IN_MILLIS));
            this.days.add(new DayViewModel(date));
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.datepicker_day_item, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, final int position) {
        // With 10 days, positions 7, 8 and 9 satisfy position >= 7 and are drawn as the disabled
        // tail.
        holder.bind(getDay(position), position >= getItemCount() - 3);
    }

    public DayViewModel getDay(int position) {
        return this.days.get(position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dayText;
        TextView weekDayText;

        public DayViewHolder(View view) {
            super(view);
            dayText = (TextView) view.findViewById(R.id.tvDay);
            dayText.setWidth(itemWidth);
            weekDayText = (TextView) view.findViewById(R.id.tvWeekDay);
            view.setOnClickListener(this);
        }

        /**
         * Selected takes precedence over today, so a selected today cell uses the selected style.
         */
        public void bind(DayViewModel date, boolean isLast) {
            dayText.setText(date.getDayNumber());
            weekDayText.setText(date.getWeekdayName());
            weekDayText.setTextColor(weekDayTextColor);
            if (date.isSelected()) {
                dayText.setBackgroundResource(R.drawable.datepicker_day_selected);
                dayText.setTextColor(selectedTextColor);

            } else if (date.isToday()) {
                dayText.setBackgroundResource(R.drawable.datepicker_today_bg);
                dayText.setTextColor(todayTextColor);
            } else {
                dayText.setBackgroundColor(dayBackgroundColor);
                dayText.setTextColor(dayTextColor);
            }

            // Holders are recycled, so a listener cleared for a tail position is restored in the
            // else branch when the holder later shows a normal day.
            if (isLast) {
                itemView.setOnClickListener(null);
                // Overrides whichever text colour the branch above chose.
                dayText.setTextColor(0xffb3b3b3);
            } else {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while an update is pending; it is
            // passed on unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
