/*
 * Fills a RecyclerView legend for a category chart from a mixed list of rows: a header row,
 * per-period amount rows, and total or average rows. getItemViewType maps each row's Item.Type to
 * an int view kind, and onBindViewHolder uses that kind to pick one of three configure methods,
 * all of which share one inflated layout. Period rows show their date range, formatted by the
 * chosen period, and the change against the row that follows them, colored red or green. Selection
 * is kept in a SparseBooleanArray keyed by list index, and toggleSelection mirrors the caller's
 * index before using it.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategory;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public class AdapterItemLegend extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View kind codes returned by getItemViewType. onBindViewHolder switches on the same values,
     * so they must stay distinct.
     */
    private final int ITEM = 0;
    private final int SELECTION = 1;
    private final int SUM = 2;
    private final int AVG = 3;

    /**
     * Codes for selectPeriod, which decide how configureViewHolder1 formats each row's date.
     */
    private static final int PERIOD_WEEK = 0;
    private static final int PERIOD_MONTH = 1;
    private static final int PERIOD_QUARTER = 2;
    private static final int PERIOD_YEAR = 3;
    private static final int PERIOD_USER = 4;

    private ArrayList<Item> items;
    /**
     * List indexes of rows currently shown bold. An absent key counts as not selected.
     */
    private SparseBooleanArray selectedItems;
    private Context context;
    private int selectPeriod;
    /**
     * When true, the sign of the change between consecutive rows is reversed.
     */
    private boolean selectTypePurse;
    /**
     * One builder is reused for every formatted amount. Each use sets both value and currency
     * before build, so nothing from an earlier row carries into the next.
     */
    private DoubleValue.Builder doubleValue;

    /**
     * The list is kept by reference, not copied, so later changes through addItem, addItems or
     * getItems act on the caller's list.
     */
    public AdapterItemLegend(Context context, ArrayList<Item> items, int selectPeriod, boolean selectTypePurse) {
        this.items = items;
        this.selectTypePurse = selectTypePurse;
        this.context = context;
        this.selectPeriod = selectPeriod;
        this.selectedItems = new SparseBooleanArray();
        doubleValue = DoubleValue.newBuilder(this.context, 0.0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The case labels are Item.Type constants, while the returned values are this class's int
        // codes. Any type not listed, in practice ITEM, falls through to the plain row.
        switch (items.get(position).getType()){
            case SUM:
                return SUM;
            case AVG:
                return AVG;
            case SELECTION_TOP:
                return SELECTION;
            default:
                return ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view kind inflates the same layout. The kinds differ only in how the bind methods
        // style and fill it.
        return new ViewHolderItemLegendCategory(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_legend_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        ViewHolderItemLegendCategory holder = (ViewHolderItemLegendCategory) h;
        // Stripes the rows: even positions get the grey background and odd ones white, so position
        // 4 is grey and 3 is white. It runs before the type switch so every row kind is striped.
        holder.getView().setBackgroundColor(ContextCompat.getColor(context,
                position == 0 | position % 2 == 0 ? R.color.bg_item_grey : R.color.white));
        switch (h.getItemViewType()){
            case SUM:
            case AVG:
                configureViewHolderSum(holder, position);
                break;
            case SELECTION:
                configureViewHolderSelection(holder);
                break;
            case ITEM:
                configureViewHolder1(holder, position);
                break;
        }

    }

    /**
     * Header row: fixed bold labels from string resources for the date, value and change columns.
     * It reads no item data.
     */
    private void configureViewHolderSelection(ViewHolderItemLegendCategory holder) {
        holder.getDate().setTypeface(null, Typeface.BOLD);
        holder.getValue().setTypeface(null, Typeface.BOLD);
        holder.getValueLow().setTypeface(null, Typeface.BOLD);
        holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        holder.getDate().setText(context.getResources().getString(R.string.activity_account_data));
        holder.getValue().setText(context.getResources().getString(R.string.sms_list_activity10));
        holder.getValueLow().setText(context.getResources().getString(R.string.chart_category_delta));
    }

    private void configureViewHolderSum(ViewHolderItemLegendCategory holder, int position) {

        // Rows of kind SUM or AVG must be ItemCount, or this cast fails.
        ItemCount item = (ItemCount) this.items.get(position);

        holder.getDate().setText(context.getResources().getString(item.getNameRes()));
        // The change column is blanked because totals have no previous row to compare with.
        holder.getValueLow().setText("");
        holder.getValue().setText(doubleValue.setDouble(item.getValue()).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));

        holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        holder.getDate().setTypeface(null, Typeface.BOLD);
        holder.getValue().setTypeface(null, Typeface.BOLD);
    }

    private void configureViewHolder1(ViewHolderItemLegendCategory holder, int position) {

        // Every ITEM row must be an ItemChart.
        ItemChart item = (ItemChart) this.items.get(position);

        holder.getDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
        holder.getDate().setTypeface(null, Typeface.NORMAL);
        holder.getValue().setTypeface(null, Typeface.NORMAL);
        holder.getValueLow().setTypeface(null, Typeface.NORMAL);

        // Stays 0 when the next row is not a period row, which then shows as a zero change in
        // green.
        double deltaPrevious = 0;

        // Reads the row after this one, so a period row must never be last in the list. Example:
        // this row 100 and next row 80 give a change of 20 normally and -20 when selectTypePurse
        // is true.
        if (selectTypePurse) {
            if (this.items.get(position + 1).getType() == Item.Type.ITEM)
                deltaPrevious = ((ItemChart) this.items.get(position + 1)).getValue() - item.getValue();
        } else {
            if (this.items.get(position + 1).getType() == Item.Type.ITEM)
                deltaPrevious = item.getValue() - ((ItemChart) this.items.get(position + 1)).getValue();
        }

        // Only a negative change is red; zero and positive changes are green.
        int color = deltaPrevious < 0 ? ContextCompat.getColor(context, R.color.red) : ContextCompat.getColor(context, R.color.green);

        holder.getValue().setText(doubleValue.setDouble(item.getValue()).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));
        holder.getValueLow().setText(doubleValue.setDouble(deltaPrevious).setCurrency(item.getCurrency()).build().getValueStringSeparator(true));
        holder.getValueLow().setTextColor(color);
        // Selected rows switch all three texts to bold sans-serif. The else branch restores normal
        // weight because holders are recycled between rows.
        if (this.selectedItems.get(position)) {
            holder.getValue().setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            holder.getValueLow().setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            holder.getDate().setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            holder.getValue().setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            holder.getValueLow().setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            holder.getDate().setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }

        // Each case formats item.getDate(), where index 0 is the start and 1 the end, each split
        // through MyApplication into day, month and year.
        switch (selectPeriod) {
            case PERIOD_WEEK:
                holder.getDate().setText(MyApplication.getDay(item.getDate()[0]) + "." + MyApplication.getMonth(item.getDate()[0])
                        + "." + MyApplication.getYear(item.getDate()[0]) + " - " +
                        MyApplication.getDay(item.getDate()[1]) + "." + MyApplication.getMonth(item.getDate()[1])
                        + "." + MyApplication.getYear(item.getDate()[1]));
                break;
            case PERIOD_MONTH:
                // When the budget period setting is 0, only month.year is shown. Any other setting
                // shows the full day.month.year range.
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0)
                    holder.getDate().setText(MyApplication.getMonth(item.getDate()[0])
                            + "." + MyApplication.getYear(item.getDate()[0]));
                else
                    holder.getDate().setText(MyApplication.getDay(item.getDate()[0]) + "." + MyApplication.getMonth(item.getDate()[0])
                            + "." + MyApplication.getYear(item.getDate()[0]) + " - " +
                            MyApplication.getDay(item.getDate()[1]) + "." + MyApplication.getMonth(item.getDate()[1])
                            + "." + MyApplication.getYear(item.getDate()[1]));
                break;
            case PERIOD_QUARTER:
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0)
                    holder.getDate().setText(MyApplication.getMonth(item.getDate()[0])
                            + "." + MyApplication.getYear(item.getDate()[0]) + " - " +
                            MyApplication.getMonth(item.getDate()[1])
                            + "." + MyApplication.getYear(item.getDate()[1]));
                else
                    holder.getDate().setText(MyApplication.getDay(item.getDate()[0]) + "." + MyApplication.getMonth(item.getDate()[0])
                            + "." + MyApplication.getYear(item.getDate()[0]) + " - " +
                            MyApplication.getDay(item.getDate()[1]) + "." + MyApplication.getMonth(item.getDate()[1])
                            + "." + MyApplication.getYear(item.getDate()[1]));
                break;
            case PERIOD_YEAR:
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0)
                    holder.getDate().setText(MyApplication.GetDateName(context, item.getDate()[0],
                            new int[]{0, 0, 1}, false, false));
                else
                    holder.getDate().setText(MyApplication.getDay(item.getDate()[0]) + "." + MyApplication.getMonth(item.getDate()[0])
                            + "." + MyApplication.getYear(item.getDate()[0]) + " - " +
                            MyApplication.getDay(item.getDate()[1]) + "." + MyApplication.getMonth(item.getDate()[1])
                            + "." + MyApplication.getYear(item.getDate()[1]));

                break;
            case PERIOD_USER:
                // A custom range whose start equals its end is shown as one date through
                // GetDateName instead of a start-end pair.
                if (item.getDate()[0].equals(item.getDate()[1]))
                    holder.getDate().setText(MyApplication.GetDateName(context, item.getDate()[0],
                            new int[]{1, 1, 1}, true, false));
                else
                    holder.getDate().setText(MyApplication.getDay(item.getDate()[0]) + "." + MyApplication.getMonth(item.getDate()[0])
                            + "." + MyApplication.getYear(item.getDate()[0]) + " - " +
                            MyApplication.getDay(item.getDate()[1]) + "." + MyApplication.getMonth(item.getDate()[1])
                            + "." + MyApplication.getYear(item.getDate()[1]));
                break;

        }
    }

    /**
     * position is counted from the other end of the list and one row short of it: with 10 rows,
     * position 0 maps to index 8 and position 8 to index 0. The mapped index is what is stored and
     * redrawn.
     */
    public void toggleSelection(int position) {
        int p = items.size() - 2 - position;
        if (selectedItems.get(p, false)) {
            selectedItems.delete(p);
        } else {
            selectedItems.put(p, true);
        }
        notifyItemChanged(p);
    }

    /**
     * Redraws all rows because any of them may have been bold.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void addItem(int i, Item item) {
        items.add(i, item);
        // Selection keys are list indexes, so after an insert they are passed to shiftSelection
        // with the insert index. The full refresh then redraws every row.
        selectedItems = ru.rallator.procoins.app.Other.Voids.shiftSelection(selectedItems, i);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Item> items) {
        // Appends without touching selection keys, since existing indexes do not move.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<Item> getItems() {
        // Returns the live list. Changes made through it are not announced to the RecyclerView.
        return this.items;
    }
}
