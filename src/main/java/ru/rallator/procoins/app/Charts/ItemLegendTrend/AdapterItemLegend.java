/*
 * Feeds a RecyclerView legend of chart rows, one Item per row, inflating item_chart_legend_trend
 * and filling it through ViewHolderItemLegendTrend. Each bind colors the row from the sign of the
 * item's value and from the selection flag at that position. It formats the three amounts through
 * one shared DoubleValue builder and writes two date lines whose format depends on the period
 * passed to the constructor. toggleSelection, clearSelections and the add methods change the flags
 * or the list and then notify the RecyclerView so the affected rows are rebound.
 */
package ru.rallator.procoins.app.Charts.ItemLegendTrend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

/**
 * Binds each Item to one legend row and keeps a per-row selection flag. Flags are keyed by adapter
 * position, not by item, so inserting a row shifts the flags at and after it.
 */
public class AdapterItemLegend extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType always returns it, so the switch in onBindViewHolder has
     * one case. Because it is final with a constant initializer, it can serve as a case label.
     */
    private final int ITEM = 0;
    /**
     * Codes for selectPeriod that choose how configureViewHolder1 formats the date lines. Any
     * other value leaves the date texts as the recycled holder last had them.
     */
    private static final int PERIOD_WEEK = 0;
    private static final int PERIOD_MONTH = 1;
    private static final int PERIOD_QUARTER = 2;
    private static final int PERIOD_YEAR = 3;
    private static final int PERIOD_USER = 4;
    /**
     * The constructor stores the caller's list itself, and addItem and addItems mutate it in
     * place.
     */
    private ArrayList<Item> items;
    /**
     * Maps position to flag. A missing key reads as false, so only selected positions need
     * entries.
     */
    private SparseBooleanArray selectedItems;
    private Context context;
    private int selectPeriod;
    /**
     * One builder is reused for every amount, and each use sets the value and currency before
     * build.
     */
    private DoubleValue.Builder doubleValue;

    public AdapterItemLegend(Context context, ArrayList<Item> items, int selectPeriod) {
        this.items = items;
        this.context = context;
        this.selectPeriod = selectPeriod;
        selectedItems = new SparseBooleanArray();
        doubleValue = DoubleValue.newBuilder(this.context, 0);

    }

    @Override
    public int getItemViewType(int position) {

        return ITEM;

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart_legend_trend, parent, false);
        return new ViewHolderItemLegendTrend(v);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case ITEM:
                ViewHolderItemLegendTrend viewHolder1 = (ViewHolderItemLegendTrend) holder;
                configureViewHolder1(viewHolder1, position);
                break;
        }

    }

    /**
     * A null item leaves the holder exactly as its previous bind set it.
     */
    private void configureViewHolder1(ViewHolderItemLegendTrend holder, final int position) {

        Item item = items.get(position);
        if (item != null) {
            // Outline-only shape: both gradient stops are transparent, so only the 3 px green
            // stroke shows, with corners rounded by up to 200 px.
            GradientDrawable gradient1 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
            gradient1.setShape(GradientDrawable.RECTANGLE);
            gradient1.setStroke(3, ContextCompat.getColor(context, R.color.green));
            gradient1.setCornerRadius(200);
            holder.getIvProfit().setBackgroundDrawable(gradient1);

            // The same outline in red, for the purse icon.
            GradientDrawable gradient2 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
            gradient2.setShape(GradientDrawable.RECTANGLE);
            gradient2.setStroke(3, ContextCompat.getColor(context, R.color.red));
            gradient2.setCornerRadius(200);
            holder.getIvPurse().setBackgroundDrawable(gradient2);

            // A value below zero is red, and zero or above is green: -0.5 gives red, 0 gives
            // green. This color is used for the left bar, for the fill when the row is selected,
            // and for the value text.
            int color;
            if (item.value < 0)
                color = ContextCompat.getColor(context, R.color.red);
            else
                color = ContextCompat.getColor(context, R.color.green);

            // Selected rows fill shape_left with the value color; unselected rows fill it with
            // white.
            int color_fl;
            if (selectedItems.get(position))
                color_fl = color;
            else
                color_fl = ContextCompat.getColor(context, R.color.white);

            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{color, color});
            gradient.setShape(GradientDrawable.RECTANGLE);
            float leftTopCornerRadius = 4;
            float rightTopCornerRadius = 4;
            float leftBottomCornerRadius = 0;
            float rightBottomCornerRadius = 0;
            // setCornerRadii reads the eight numbers as x/y pairs for top-left, top-right,
            // bottom-right and bottom-left. With both bottom pairs at zero, only the top corners
            // round, by 4 px.
            gradient.setCornerRadii(new float[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius});
            holder.getIvLeft().setBackgroundDrawable(gradient);

            GradientDrawable gradient_fl = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{color_fl, color_fl});
            gradient_fl.setShape(GradientDrawable.RECTANGLE);
            holder.getShapeLeft().setBackgroundDrawable(gradient_fl);

            // Both branches set the color because a recycled holder still carries the previous
            // row's text color.
            if (selectedItems.get(position)) {
                holder.getDateTop().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getDateBotoom().setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.getDateTop().setTextColor(ContextCompat.getColor(context, R.color.textA));
                holder.getDateBotoom().setTextColor(ContextCompat.getColor(context, R.color.textA));
            }

            holder.getValue().setText(doubleValue.setDouble(item.value).setCurrency(item.currency).build().getValueStringSeparator(true));
            holder.getProfit().setText(doubleValue.setDouble(item.profit).setCurrency(item.currency).build().getValueStringSeparator(true));
            holder.getPurse().setText(doubleValue.setDouble(item.purse).setCurrency(item.currency).build().getValueStringSeparator(true));

            holder.getValue().setTextColor(color);

            // Week and month both format date[0] through GetDateName twice; the two lines differ
            // only in the int array passed.
            switch (selectPeriod) {
                case PERIOD_WEEK:
                    holder.getDateTop().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 0, 0}, false, false));
                    holder.getDateBotoom().setText(MyApplication.GetDateName(context, item.date[0], new int[]{0, 1, 0}, false, false));
                    break;
                case PERIOD_MONTH:
                    holder.getDateTop().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 0, 0}, false, false));
                    holder.getDateBotoom().setText(MyApplication.GetDateName(context, item.date[0], new int[]{0, 1, 0}, false, false));
                    break;
                // Quarter and year split date[0] by position. Characters 0–3 go to the top line,
                // and characters 5–6 go through RenameDateChart1 to the bottom line. A date[0]
                // shorter than seven characters throws StringIndexOutOfBoundsException here.
                case PERIOD_QUARTER:
                    holder.getDateBotoom().setText(MyApplication.RenameDateChart1(context, item.date[0].substring(5, 7)));
                    holder.getDateTop().setText(item.date[0].substring(0, 4));
                    break;
                case PERIOD_YEAR:
                    holder.getDateBotoom().setText(MyApplication.RenameDateChart1(context, item.date[0].substring(5, 7)));
                    holder.getDateTop().setText(item.date[0].substring(0, 4));
                    break;
                // The custom period also reads date[1], so its date array needs two entries. When
                // the strings differ, each line shows "first - second", with the bottom pair
                // passing true as the last GetDateName argument. When they are equal, it formats
                // like week and month.
                case PERIOD_USER:
                    if (!item.date[0].equals(item.date[1])) {
                        holder.getDateTop().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 0, 0}, false, false) + " - " + MyApplication.GetDateName(context, item.date[1], new int[]{1, 0, 0}, false, false));
                        holder.getDateBotoom().setText(MyApplication.GetDateName(context, item.date[0], new int[]{0, 1, 0}, false, true) + " - " + MyApplication.GetDateName(context, item.date[1], new int[]{0, 1, 0}, false, true));
                    } else {
                        holder.getDateTop().setText(MyApplication.GetDateName(context, item.date[0], new int[]{1, 0, 0}, false, false));
                        holder.getDateBotoom().setText(MyApplication.GetDateName(context, item.date[0], new int[]{0, 1, 0}, false, false));
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Deletes the key rather than storing false, so the map holds only selected positions.
     * notifyItemChanged rebinds just that row so its colors follow the new flag.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Any row may have been selected, so every row is rebound.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserting moves every later item up by one position, and the flags are keyed by position.
     * The adapter therefore switches to the array Voids.shiftSelection returns for this position
     * before rebinding all rows.
     */
    public void addItem(int position, Item item) {
        items.add(position, item);
        selectedItems = ru.rallator.procoins.app.Other.Voids.shiftSelection(selectedItems, position);
        notifyDataSetChanged();
    }

    /**
     * Appended items land after every existing position, so no selection flag needs shifting.
     */
    public void addItems(ArrayList<Item> value) {
        items.addAll(value);
        notifyDataSetChanged();
    }

}
