/*
 * Binds ReportItem rows into a RecyclerView drawn as one card, with rounded top corners and a
 * today flag on the first row and rounded bottom corners on the last. The list is held by
 * reference, so the owner changes it and then calls notifyDataSetChanged. Each date is a day count
 * turned into a short month-and-day title.
 */
package slim.women.fitness.workout.report;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetix.base.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import slim.women.fitness.workout.R;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  
  /**
   * The same list object the caller passed in; the constructor does not copy it.
   */
  private final List<ReportItem> items;
  
  private SimpleDateFormat dateFormat;

  public ReportAdapter(List<ReportItem> items) {
    this.items = items;
    // Month abbreviation comes from the default locale; day 1 becomes 86,400,000 ms and, read in
    // UTC, formats as "Jan 02" in English.
    dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
    // A day count times 86,400,000 is that local date's midnight in UTC, so it is read in UTC.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_sub_item, parent, false);
    return new ReportItemHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ReportItemHolder itemHolder = (ReportItemHolder) holder;
    // item must be set before bind is called, because bind reads it.
    itemHolder.item = items.get(position);
    itemHolder.bind(position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public String formatDate(long date) {
    // Converts a day count to epoch millis: day 3 is 259,200,000 ms, which is 1970-01-04 in UTC.
    return dateFormat.format(new Date(date * DateUtils.DAY_IN_MILLIS));
  }
  
  public class ReportItemHolder extends RecyclerView.ViewHolder {
    
    public View itemView;
    
    public ReportItem item;
    
    public TextView titleText;
    
    public TextView workoutText;
    
    public TextView stepText;
    
    public View todayFlag;
    
    public View stepIcon;

    public ReportItemHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      titleText = (TextView) itemView.findViewById(R.id.report_sub_item_title);
      workoutText = (TextView) itemView.findViewById(R.id.report_sub_item_workout_str);
      stepText = (TextView) itemView.findViewById(R.id.report_sub_item_step_str);
      todayFlag = itemView.findViewById(R.id.report_sub_item_today_flag);
      stepIcon = itemView.findViewById(R.id.report_sub_item_step_icon);
    }

    public void bind(int position) {
      // A lone row gets all corners rounded, the first of several the top corners, the last the
      // bottom corners, and any row between them plain white, so the rows join into one card.
      boolean isLastItem = position == getItemCount() - 1;
      if (position == 0) {// first item
        if (isLastItem) {
          itemView.setBackgroundResource(R.drawable.white_rounded_bg);
        } else {
          itemView.setBackgroundResource(R.drawable.white_rounded_bg_top);
        }
      } else {
        if (isLastItem) {
          itemView.setBackgroundResource(R.drawable.white_rounded_bg_bottom);
        } else {
          itemView.setBackgroundColor(Color.WHITE);
        }
      }

      // Recycled holders may carry the flag from an earlier position, so both branches set its
      // visibility.
      if (position == 0) {
        todayFlag.setVisibility(View.VISIBLE);
      } else {
        todayFlag.setVisibility(View.GONE);
      }
      titleText.setText(formatDate(item.getDate()));
      workoutText.setText(TimeUtils.formatDuration(item.getWorkoutTime()));
      // Below KitKat no steps are loaded, so the step text and icon are hidden; the SDK level is
      // fixed on a device, so they are never shown again.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        stepText.setText(String.valueOf(item.getSteps()));
      } else {
        stepText.setVisibility(View.GONE);
        stepIcon.setVisibility(View.GONE);
      }
    }
  }
}
