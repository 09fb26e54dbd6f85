/*
 * Fills a picker RecyclerView with one row per month entry, showing the month text in the main
 * label. Tapping a row asks the RecyclerView passed to the constructor to smooth-scroll to that
 * row. Rows are inflated from the same layout the year picker uses.
 */
package ru.rallator.procoins.app.Lenta.AdapterPicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Lenta.AdapterPicker.Item.ItemMonth;
import ru.rallator.procoins.app.R;

public class AdapterPickerMonth extends RecyclerView.Adapter<AdapterPickerMonth.TextVH> {

  private Context context;
  private List<ItemMonth> dataList;
  private RecyclerView recyclerView;

  public AdapterPickerMonth(Context context, List<ItemMonth> dataList, RecyclerView recyclerView) {
    this.context = context;
    this.dataList = dataList;
    this.recyclerView = recyclerView;
  }

  @NonNull
  @Override
  public TextVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_lenta_picker, parent, false);
    return new TextVH(view);
  }

  @Override
  public void onBindViewHolder(@NonNull AdapterPickerMonth.TextVH holder, final int position) {
    // The secondary label is hidden on every bind but still gets the numeric month, so the value
    // stays on the view without being shown.
    holder.week.setVisibility(View.GONE);
    holder.week.setText(String.valueOf(dataList.get(position).getMonth()));
    holder.month.setText(dataList.get(position).getMonthStr());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the position from bind time, so the target is whatever sat at that index when the
        // row was last bound.
        recyclerView.smoothScrollToPosition(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }


  /**
   * tv_name carries the month name and tv_week the hidden number.
   */
  class TextVH extends RecyclerView.ViewHolder {
    TextView month, week;
    View itemView;

    TextVH(View itemView) {
      super(itemView);
      month = itemView.findViewById(R.id.tv_name);
      week = itemView.findViewById(R.id.tv_week);
      this.itemView = itemView;
    }
  }
}
