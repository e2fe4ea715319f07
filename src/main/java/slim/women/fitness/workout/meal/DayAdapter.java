/*
 * RecyclerView adapter that lists the diet plan's days as "Day N" cells and reports taps by
 * position. Each view holder is its own click listener and forwards getAdapterPosition to the
 * OnDayClickListener set through setListener; MealplanActivity uses it to open that day's diet.
 */
package slim.women.fitness.workout.meal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import slim.women.fitness.workout.R;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {


    public interface OnDayClickListener {

        public void onClick(int pos);
    }

    private OnDayClickListener listener;
    private ArrayList<Integer> days;
    private Context context;

    public DayAdapter(Context context, ArrayList<Integer> days) {
        this.context = context;
        this.days = days;
    }

    public void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_item_diet, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        // The label is position + 1, so position 0 reads as day 1.
        holder.countLabel.setText(new StringBuilder(context.getString(R.string.diet_text_day))
                .append(" ").append(Integer.toString(position + 1)).toString());

}

    @Override
    public int getItemCount() {
        // Fixed at 30 cells, positions 0 to 29, one per plan day.
        return 30;
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView countLabel;

        public DayViewHolder(View itemView) {
            super(itemView);
            countLabel = (TextView) itemView.findViewById(R.id.tv_diet_list_row_count);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Taps are ignored until setListener has been called.
            if (null != listener) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending; it is passed on unchanged.
                listener.onClick(getAdapterPosition());
            }
        }
    }

}
