/*
 * RecyclerView adapter that shows a palette of colour ints as round swatches, each with a ring
 * overlay that marks selection. Selection lives in a SparseBooleanArray keyed by adapter position,
 * not by colour. toggleSelection and clearSelections change it and request rebinds, and
 * onBindViewHolder reads it to show or hide the ring. getPositionColor maps a colour back to its
 * position so a caller can toggle it.
 */
package ru.rallator.procoins.app.Category.adapter.color;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ListItemViewHolder> {
    private List<Integer> items;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public ColorAdapter(List<Integer> items) {
        this.items = items;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{items.get(position), items.get(position)});
        gd.setShape(GradientDrawable.RECTANGLE);
        // A 200 px radius turns any swatch up to 400 px across into a circle.
        gd.setCornerRadius(200);

        holder.ivColor.setBackgroundDrawable(gd);
        holder.ring.setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans the list in order and returns the first position whose colour equals the argument, or
     * -1 when none does. The Integer is unboxed, so values are compared rather than references.
     */
    public int getPositionColor(int color) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == color) {
                return i;
            }
        }
        return -1;
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivColor;
        FrameLayout ring;

        ListItemViewHolder(View itemView) {
            super(itemView);
            ivColor = itemView.findViewById(R.id.iv_color);
            ring = itemView.findViewById(R.id.ring);
        }
    }
}
