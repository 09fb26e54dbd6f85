/*
 * Lists the items of one filter page in a RecyclerView and tracks which positions are selected, in
 * a SparseBooleanArray keyed by position. The constructor marks the items whose ids appear in a
 * comma-separated string, and a tap on a row toggles that position. getSelectedItems turns the
 * selection back into a comma-separated id string for the caller to save. The list and the
 * selection are both keyed by position, so any insertion has to keep them aligned.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.rallator.procoins.app.R;

public final class Adapter extends RecyclerView.Adapter<ViewHolderItemCategory> {

    private List<ItemFilter> items;
    private SparseBooleanArray selectedItems;
    private Context context;

    Adapter(Context context, List<ItemFilter> items, String string) {

        this.items = items;
        this.context = context;

        selectedItems = new SparseBooleanArray();

        // Example: with the string "3,7" and items whose ids equal "3", "5" and "7", positions 0
        // and 2 are marked selected and position 1 stays unselected.
        List<String> list = new ArrayList<String>(Arrays.asList(string.split(",")));

        for (int y = 0; y < items.size(); y++) {
            boolean res = (list.indexOf(items.get(y).getId())) != -1;
            if ((res & !selectedItems.get(y, false))) {
                selectedItems.put(y, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolderItemCategory onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chart_category_select, viewGroup, false);
        return new ViewHolderItemCategory(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderItemCategory holder, final int position) {

        // A selected row shows the check mark and the check icon. An unselected row shows its own
        // icon, looked up by name among the app's drawables.
        holder.getCheck().setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
        holder.getName().setText(items.get(position).getName());
        holder.getName().setTextColor(context.getResources().getColor(android.R.color.white));

        if (selectedItems.get(position, false)) {
            holder.getIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
        } else {
            holder.getIcon().setImageResource(context.getResources().getIdentifier(items.get(position).getIcon(), "drawable", "ru.rallator.procoins.app"));
        }

        GradientDrawable bgShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{items.get(position).getColor(), items.get(position).getColor()});
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setCornerRadius(200f);
        holder.getIcon().setBackgroundDrawable(bgShape);

        // The listener captures the position at bind time, and toggleSelection then rebinds only
        // that row.
        holder.getView().setOnClickListener(view -> toggleSelection(position));

    }

    public String getSelectedItems() {

        // Example: with items a, b, c, d and positions 0 and 2 selected, the loop builds "a,c,"
        // and the trailing comma is cut to give "a,c". A comma is skipped only after the last
        // position, so any other final selection leaves a trailing comma, which is removed at the
        // end.
        if (selectedItems.size() == 0) return "";
        StringBuilder string = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selectedItems.get(i)) {
                string.append(items.get(i).getId());
                if (i != (items.size() - 1)) {
                    string.append(",");
                }
            }
        }
        if (!TextUtils.isEmpty(string.toString()))
            return string.toString().substring(string.length() - 1).equals(",") ? string.toString().substring(0, string.length() - 1) : string.toString();
        else {
            return "";
        }
    }

    public List<ItemFilter> getItems() {
        return items;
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

    public void addItem(int position, ItemFilter item) {
        items.add(position, item);
        // Later items move up one position, so the position-keyed selection is replaced by what
        // Voids.shiftSelection returns for the insert position.
        selectedItems = ru.rallator.procoins.app.Other.Voids.shiftSelection(selectedItems, position);
        notifyDataSetChanged();
    }

    public void addItems(List<ItemFilter> newItems) {
        // Appending leaves existing positions unchanged, so the selection needs no adjustment.
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
