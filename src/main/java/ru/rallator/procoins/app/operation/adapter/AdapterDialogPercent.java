/*
 * RecyclerView adapter that shows ItemPercent names as checkable rows with a single selection.
 * Selection is kept in a SparseBooleanArray keyed by row position. A tap clears every selection
 * and then marks the tapped row, and getSelection reports the first selected position.
 */
package ru.rallator.procoins.app.operation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.model.percent.ItemPercent;
import ru.rallator.procoins.app.operation.viewholder.RepeatViewHolder;

public class AdapterDialogPercent extends RecyclerView.Adapter<RepeatViewHolder> {
    private LayoutInflater mInflater;
    private SparseBooleanArray selectedItems;
    private List<ItemPercent> items;

    public AdapterDialogPercent(Context context, @NonNull List<ItemPercent> items) {
        this.mInflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
        this.items = items;
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }

        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when nothing is selected, the same value as when the first row is selected.
     */
    public int getSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (selectedItems.get(i)) {
                return i;
            }
        }

        return 0;
    }

    @NonNull
    @Override
    public RepeatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_dialog_repeat_parent, viewGroup, false);

        return new RepeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RepeatViewHolder repeatViewHolder, int i) {
        repeatViewHolder.getName().setText(items.get(i).getName());
        repeatViewHolder.getName().setSelected(selectedItems.get(i));
        repeatViewHolder.getName().setChecked(selectedItems.get(i));
        // The listener keeps the position it was bound with. Because every selection is cleared
        // first, the toggle that follows always selects the tapped row and never deselects it.
        repeatViewHolder.itemView.setOnClickListener(view -> {
            clearSelections();
            toggleSelection(i);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
