/*
 * Fills a picker RecyclerView with one row per year entry, showing the year in the main label.
 * Tapping a row makes the RecyclerView passed to the constructor smooth-scroll to that row. It
 * shares its row layout with the month picker.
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

import ru.rallator.procoins.app.Lenta.AdapterPicker.Item.ItemYear;
import ru.rallator.procoins.app.R;

public class AdapterPickerYear extends RecyclerView.Adapter<AdapterPickerYear.TextVH> {

  private Context context;
  private List<ItemYear> dataList;
  private RecyclerView recyclerView;

  public AdapterPickerYear(Context context, List<ItemYear> dataList, RecyclerView recyclerView) {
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
  public void onBindViewHolder(@NonNull AdapterPickerYear.TextVH holder, final int position) {
    // The secondary label is hidden but receives the entry's pos value, not the year, so that
    // number stays on the view without being displayed.
    holder.week.setVisibility(View.GONE);
    holder.week.setText(String.valueOf(dataList.get(position).getPos()));
    holder.year.setText(String.valueOf(dataList.get(position).getYear()));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is captured at bind time rather than read from the holder when the tap
        // happens.
        recyclerView.smoothScrollToPosition(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }


  /**
   * tv_name shows the year; tv_week keeps the hidden pos.
   */
  class TextVH extends RecyclerView.ViewHolder {
    TextView year, week;
    View itemView;

    TextVH(View itemView) {
      super(itemView);
      year = itemView.findViewById(R.id.tv_name);
      week = itemView.findViewById(R.id.tv_week);
      this.itemView = itemView;
    }
  }
}
