/*
 * Binds a list of ItemCategory entries to RecyclerView rows. Each row shows the entry's name and
 * its drawable icon over a rounded background filled with the entry's color. The adapter keeps the
 * caller's list by reference, so remove and addItem change that list directly and then notify the
 * view of the one affected position.
 */
package ru.rallator.procoins.app.Category.adapter.invisible;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.R;

public class InvisibleAdapter extends RecyclerView.Adapter<InvisibleViewHolder> {

    private List<ItemCategory> items;

    private Context context;

    public InvisibleAdapter(Context context, List<ItemCategory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public InvisibleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_transaction, parent, false);
        return new InvisibleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvisibleViewHolder holder, final int position) {
        holder.getName().setText(items.get(position).NAME);

        // Sets the row background to color 0, which is fully transparent. Padding is 16dp
        // horizontally and 8dp vertically, converted to pixels from dimension resources.
        holder.getItem().setBackgroundColor(0);
        holder.getItem().setPadding((int) context.getResources().getDimension(R.dimen.dimens_16dp), (int) context.getResources().getDimension(R.dimen.dimens_8dp),
                (int) context.getResources().getDimension(R.dimen.dimens_16dp), (int) context.getResources().getDimension(R.dimen.dimens_8dp));

        // Finds the icon by its resource name among the app package's drawables; a name with no
        // match yields resource id 0.
        holder.getIcon().setImageResource(context.getResources().getIdentifier(items.get(position).ICON, "drawable", "ru.rallator.procoins.app"));
        // Both gradient stops use the same color, so the result is a solid fill. The very large
        // corner radius rounds the icon's background into a pill or circle.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{items.get(position).COLOR, items.get(position).COLOR});
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(200f);
        holder.getIcon().setBackgroundDrawable(shape);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position must be inside the list; an out-of-range index throws from List.remove before
     * any notification is sent.
     */
    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, ItemCategory item) {
        items.add(position, item);
        notifyItemInserted(position);
    }
}
