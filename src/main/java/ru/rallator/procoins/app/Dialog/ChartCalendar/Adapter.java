/*
 * Turns a list of Item periods into cards for a horizontal calendar strip inside a dialog. Each
 * card gets two date lines, chosen by the period code and the budget-period setting, and profit
 * and expense totals whose rows are hidden when the total is zero. Tapping a card passes that
 * item's two date strings to the listener, closes the dialog, and clears the dialog reference so
 * further taps do nothing. The item list is the one handed to the constructor, so addItem changes
 * the caller's list too.
 */
package ru.rallator.procoins.app.Dialog.ChartCalendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class Adapter extends RecyclerView.Adapter<Adapter.SimpleViewHolder>
  implements ru.rallator.procoins.app.Classes.Activity {
  
  /**
   * Period codes compared in onBindViewHolder; any other value matches no case and leaves a
   * recycled row's old date text in place.
   */
  private static final int PERIOD_WEEK = 1;
  private static final int PERIOD_MONTH = 2;
  private static final int PERIOD_QUARTER = 3;
  private static final int PERIOD_YEAR = 4;
  private final Context mContext;
  private OnSelectCalendarItemListener onSelectCalendarItemListener;
  private List<Item> mData;
  private Dialog dialog;
  private int period;
  
  public Adapter(Context context, Dialog dialog, List<Item> items, int period, OnSelectCalendarItemListener listener ) {
    this.mContext = context;
    this.mData = items;
    this.period = period;
    this.dialog = dialog;
    this.onSelectCalendarItemListener = listener;
  }
  
  /**
   * List.add throws for a position outside 0..size; notifyItemInserted must follow so the
   * RecyclerView shifts rows without a full rebind.
   */
  public void addItem(int position, Item item) {
    mData.add(position, item);
    notifyItemInserted(position);
  }
  
  @Override
  public Adapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_calendar_chart, parent, false);
    return new SimpleViewHolder(view);
  }
  
  @Override
  public void onBindViewHolder(final Adapter.SimpleViewHolder holder, final int position) {
  
    // Both gradient stops are the same colour, so the fill is flat. The radii array holds x/y
    // pairs for top-left, top-right, bottom-right and bottom-left, so only the top two corners are
    // rounded by 4. Alpha 200 out of 255 leaves the fill about 78% opaque.
    GradientDrawable drawable =
      new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
        ContextCompat.getColor(mContext, R.color.blue),
        ContextCompat.getColor(mContext, R.color.blue)
      });
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setCornerRadii(new float[]{4, 4, 0, 0, 0, 0, 0, 0});
    drawable.setAlpha(200);
    holder.top.setBackgroundDrawable(drawable);
    
    // Every case reads date[1] or date[0] and date[1], so each Item needs at least two date
    // strings.
    switch (period) {
      case PERIOD_WEEK:
        // The first line shows date[0] alone and the second shows the date[0]-date[1] range, each
        // formatted by GetDateName with its own flag array.
        holder.date1.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{0, 0, 1}, true, false));
        holder.date2.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{1, 1, 0}, true, true) + "-" +
            MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{1, 1, 0}, true, true));
        break;
      case PERIOD_MONTH:
        holder.date1.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{0, 0, 1}, true, false));
        // A budget period of 0 shows only the month name of date[1]; any other value shows the
        // full date[0]-date[1] range instead.
        if (Settings.Companion.getInstance(mContext).getBudgetPeriod() == 0)
          holder.date2.setText(MyApplication.RenameMonthToString(MyApplication.getMonth(mData.get(position).date[ 1 ]), mContext));
        else
          holder.date2.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{1, 1, 0}, true, true) + "-" +
              MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{1, 1, 0}, true, true));
        break;
      case PERIOD_QUARTER:
        holder.date1.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{0, 0, 1}, true, false));
        // With budget period 0 the quarter is shown as a month-name range from date[0] to date[1].
        if (Settings.Companion.getInstance(mContext).getBudgetPeriod() == 0)
          holder.date2.setText(MyApplication.RenameMonthToString(MyApplication.getMonth(mData.get(position).date[ 0 ]), mContext) + "-" +
              MyApplication.RenameMonthToString(MyApplication.getMonth(mData.get(position).date[ 1 ]), mContext));
        else
          holder.date2.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{1, 1, 0}, true, true) + "-" +
              MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{1, 1, 0}, true, true));
        break;
      case PERIOD_YEAR:
        // With budget period 0 the first line is a plain dash and the second shows date[0] alone.
        // Otherwise both lines carry a date[0]-date[1] range.
        if (Settings.Companion.getInstance(mContext).getBudgetPeriod() == 0) {
          holder.date1.setText("-");
          holder.date2.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{0, 0, 1}, true, false));
        } else {
          holder.date1.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{0, 0, 1}, true, false) + "-" +
              MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{0, 0, 1}, true, false));
          holder.date2.setText(MyApplication.GetDateName(mContext, mData.get(position).date[ 0 ], new int[]{1, 1, 0}, true, true) + "-" +
              MyApplication.GetDateName(mContext, mData.get(position).date[ 1 ], new int[]{1, 1, 0}, true, true));
        }
        break;
    }
    
    // Only exactly zero hides a row, so negative totals stay visible.
    holder.llProfit.setVisibility(mData.get(position).profit == 0 ? View.GONE : View.VISIBLE);
    holder.llPurse.setVisibility(mData.get(position).purse == 0 ? View.GONE : View.VISIBLE);
    
    // The text is the localized label, a colon and the raw integer, for example a profit of 1500
    // becomes the profit label followed by ": 1500".
    holder.profit.setText(mContext.getResources().getString(R.string.profit) + ": " + String.valueOf(mData.get(position).profit));
    holder.purse.setText(mContext.getResources().getString(R.string.expense) + ": " + String.valueOf(mData.get(position).purse));
  
    // The position is read at click time, not taken from the bound position, because addItem can
    // shift rows after binding. NO_POSITION means the row is mid-removal or mid-layout, so the
    // click is dropped.
    holder.view.setOnClickListener(view -> {
      if (dialog == null) return;
      int pos = holder.getAdapterPosition();
      if (pos == RecyclerView.NO_POSITION) return;
      onSelectCalendarItemListener.onSelectCalendarItemListener(mData.get(pos).date[0], mData.get(pos).date[1]);
      onSelectCalendarItemListener.onClose();
      dialog.dismiss();
      // Clearing the field makes the null check above reject any later tap after the first
      // selection.
      dialog = null;
    });
    
    // These listeners are set again on every bind. Each call replaces the previous one, so the
    // dialog keeps a single pair that notifies onClose.
    if (dialog != null) {
      dialog.setOnDismissListener(dialogInterface -> onSelectCalendarItemListener.onClose());
  
      dialog.setOnCancelListener(dialogInterface -> onSelectCalendarItemListener.onClose());
    }
    
    
  }
  
  @Override
  public int getItemCount() {
    return mData.size();
  }
  
  /**
   * Looks up the row's views once per inflated layout so binding does not search the view tree
   * again.
   */
  public class SimpleViewHolder extends RecyclerView.ViewHolder {
    final TextView date1;
    final TextView date2;
    final TextView profit;
    final TextView purse;
    final View view;
    /**
     * Receives the rounded blue background built in onBindViewHolder.
     */
    final LinearLayout top;
    final LinearLayout llProfit;
    final LinearLayout llPurse;
    
    public SimpleViewHolder(final View view) {
      super(view);
      
      this.date1 = view.findViewById(R.id.tv_date_1);
      this.date2 = view.findViewById(R.id.tv_date_2);
      this.profit = view.findViewById(R.id.tv_profit);
      this.purse = view.findViewById(R.id.tv_purse);
      this.top = view.findViewById(R.id.ll_top);
      this.llProfit = view.findViewById(R.id.ll_profit);
      this.llPurse = view.findViewById(R.id.ll_purse);
      
      this.view = view;
      
      
    }
    
  }
  
}
