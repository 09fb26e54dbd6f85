/*
 * Shows a row of color swatches in a RecyclerView and reports a tapped swatch to the category
 * screen. Each bound item becomes a rounded rectangle filled with the item's id value as its
 * color, with a ring shown when its position is marked in the selection set. Taps store that value
 * through MyApplication and send message 1 to ActivityCategory.h. The selection changes only
 * through toggleSelection and clearSelections, called from outside.
 */
package ru.rallator.procoins.app.Category.ItemColor;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import ru.rallator.procoins.app.Category.ActivityCategory;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.ListItemViewHolder> {
    private List<ItemColor> items;
    /**
     * Marks selected adapter positions, not items, so a selection stays on its index if the list
     * changes underneath it.
     */
    private SparseBooleanArray selectedItems;

    public AdapterColor(List<ItemColor> items) {
        // A null list is rejected up front because getItemCount and binding read it without
        // further checks.
        if (items == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }

        selectedItems = new SparseBooleanArray();
        this.items = items;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_color, viewGroup, false);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterColor.ListItemViewHolder listItemViewHolder, final int position) {

        // Both gradient stops take the same value, so the drawable is a solid fill; the large
        // corner radius below rounds it into a pill or circle.
        int colors[] = {items.get(position).id, items.get(position).id};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(200.0f);

        listItemViewHolder.ivColor.setBackgroundDrawable(gradientDrawable);
        listItemViewHolder.ring.setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
        listItemViewHolder.ivColor.setOnClickListener(v -> {
            MyApplication.set_COLOR_CATEGORY(items.get(position).id);
            // The static handler can be null; then only the stored color changes and no message is
            // sent.
            if (ActivityCategory.h != null)
                ActivityCategory.h.sendEmptyMessage(1);
        });
    }

    /**
     * Matches on bg rather than id and returns the first match, or -1 when none is found; e.g. bg
     * values [A, B, B] searched for B give 1.
     */
    public int getPositionColor(int color) {
        int ii = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).bg == color) {
                ii = i;
                break;
            }
        }
        return ii;
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        // Only the toggled row is rebound, which shows or hides its ring.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Every row is rebound because any number of rings may need hiding.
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

            ivColor = (ImageView) itemView.findViewById(R.id.iv_color);
            ring = (FrameLayout) itemView.findViewById(R.id.ring);
        }
    }
}
