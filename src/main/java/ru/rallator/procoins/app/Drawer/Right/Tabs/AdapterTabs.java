/*
 * Shows tab switches as icon-only rows and tracks which positions are selected. toggleSelection
 * flips one position and redraws only that row, and clearSelections drops every selection and
 * redraws all rows. Selected rows show the icon in its own colours and a visible indicator. Other
 * rows tint the icon and hide the indicator while keeping its space. Nothing stops several
 * positions from being selected at once, so a caller that wants a single active tab must call
 * clearSelections before toggling.
 */
package ru.rallator.procoins.app.Drawer.Right.Tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

/**
 * Адаптер для Правого списка
 */

public class AdapterTabs extends RecyclerView.Adapter<AdapterTabs.SimpleViewHolder> {

    public enum Id {
        TEMPLATE,
        LENTA,
        UPDATE
    }

    private final Context context;
    private List<ItemTabs> mData;
    /**
     * Keyed by adapter position, not by Id, so reordering the list would move the selection to
     * other tabs.
     */
    private SparseBooleanArray selectedItems;


    public AdapterTabs(Context context, List<ItemTabs> stringList) {

        this.context = context;
        mData = stringList;
        selectedItems = new SparseBooleanArray();

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_drawable_right_check, viewGroup, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder srcHolder, int position) {

        srcHolder.icon.setImageResource(mData.get(position).getIcon());

        // у правого списка отсутствует наименование
        srcHolder.name.setVisibility(View.GONE);


        // выбранный айтем
        if (selectedItems.get(position, false)) {

            // Clears any tint left by a recycled holder that last showed an unselected row.
            srcHolder.icon.clearColorFilter();
            srcHolder.indicator.setVisibility(View.VISIBLE);

        } else {   // нужно для изменения иконки при выборе
            srcHolder.icon.setColorFilter(context.getResources().getColor(R.color.textA), PorterDuff.Mode.SRC_ATOP);
            // INVISIBLE rather than GONE keeps the indicator's space, so rows stay the same size
            // whether or not they are selected.
            srcHolder.indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works on a position, not an Id: a position that is selected is removed from the map, and any
     * other position is added as true.
     */
    public void toggleSelection(int pos) {

        if (selectedItems.get(pos, false)) {
            // Deleting instead of storing false keeps only selected positions in the map.
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        // Only this row's look depends on its own entry, so redrawing this single row is enough.
        notifyItemChanged(pos);
    }

    public void clearSelections() {

        selectedItems.clear();
        // Any row may have been selected before the clear, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public View indicator;
        public ImageView icon;
        public TextView name;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            indicator = itemView.findViewById(R.id.iv_indicator);
        }
    }
}
