/*
 * Lists recovery entries as numbered rows that show a name and the rest of its location, with at
 * most one row highlighted as selected. The selection is a single index, -1 when nothing is
 * selected. toggleSelection changes it, clearSelections resets it, and each bind colors its row
 * from it.
 */
package ru.rallator.procoins.app.Settings.ImportExport.Adapter.Recovery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.R;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Item> items;

    /**
     * Position of the highlighted row, or -1 when no row is highlighted.
     */
    private int selectedItems;

    public Adapter(Context context, List<Item> items) {
        super();
        this.context = context;
        this.items = items;
        this.selectedItems = -1;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * The previously selected row and pos are redrawn, so only one row stays highlighted.
     */
    public void toggleSelection(int pos) {
        int previous = selectedItems;
        selectedItems = pos;
        if (previous != -1 && previous != pos) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(pos);
    }

    public int getSelection() {
        return selectedItems;
    }

    /**
     * Resets to no selection and redraws every row, since the position that was highlighted is not
     * kept.
     */
    public void clearSelections() {
        selectedItems = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_import_export_recovery, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderItem.
        configureViewHolder((ViewHolderItem) holder, position);
    }

    private void configureViewHolder(ViewHolderItem holder, int position) {
        Item item = items.get(position);

        holder.getName().setText(item.getName());
        // Every occurrence of the name is removed from the url, so a url "a/b/x" with the name "x"
        // shows "a/b/".
        holder.getUrl().setText(item.getUrl().replace(item.getName(),""));
        // Numbers are one-based with a trailing dot, so position 0 shows "1.".
        holder.getNumber().setText(String.valueOf((position + 1) + "."));
        holder.itemView.setBackgroundColor(context.getResources().getColor(selectedItems == position ? R.color.color_divider : R.color.transparent));
    }
}
