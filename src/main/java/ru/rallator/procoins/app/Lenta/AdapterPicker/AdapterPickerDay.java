/*
 * Binds a list of day entries to picker rows that show the day number and its week label. A dot
 * appears on a row when that day is a key in the supplied date map. Tapping a row smooth-scrolls
 * the RecyclerView passed to the constructor to that row. The list and the map are read at bind
 * time, so changes to them appear only when rows are rebound.
 */
package ru.rallator.procoins.app.Lenta.AdapterPicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Lenta.AdapterPicker.Item.ItemDay;
import ru.rallator.procoins.app.R;

public class AdapterPickerDay extends RecyclerView.Adapter<AdapterPickerDay.ViewHolder> {

  private Context context;
  private List<ItemDay> dataList;
  private RecyclerView recyclerView;
  /**
   * Keys are two-digit day strings. Only whether a key is present matters; the mapped integer is
   * never read here.
   */
  private Map<String, Integer> dateList;

  public AdapterPickerDay(Context context, List<ItemDay> dataList, RecyclerView recyclerView, Map<String, Integer> dateList) {
    this.context = context;
    this.dataList = dataList;
    this.recyclerView = recyclerView;
    this.dateList = dateList;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_lenta_picker_day, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull AdapterPickerDay.ViewHolder holder, final int position) {
    holder.day.setText(String.valueOf(dataList.get(position).getDay()));
    holder.week.setText(dataList.get(position).getWeek());
    // Pads the day to match the map keys: day 7 becomes "07" and day 12 stays "12".
    String data = dataList.get(position).getDay() < 10 ? "0" + dataList.get(position).getDay() : String.valueOf(dataList.get(position).getDay());
    // INVISIBLE, unlike GONE, keeps the dot's space, so rows with and without a dot keep the same
    // layout.
    holder.indicator.setVisibility(dateList.get(data) != null ? View.VISIBLE : View.INVISIBLE);
    holder.itemView.setOnClickListener((view) -> {
      // Scrolls to the position captured when the row was bound, not the holder's current adapter
      // position.
      recyclerView.smoothScrollToPosition(position);
    });
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }


  class ViewHolder extends RecyclerView.ViewHolder {
    TextView day, week;
    LinearLayout bg;
    View itemView, indicator;

    ViewHolder(View itemView) {
      super(itemView);
      day = itemView.findViewById(R.id.tv_name);
      week = itemView.findViewById(R.id.tv_week);
      bg = itemView.findViewById(R.id.bg_name);
      indicator = itemView.findViewById(R.id.view2);
      this.itemView = itemView;
    }
  }
}
