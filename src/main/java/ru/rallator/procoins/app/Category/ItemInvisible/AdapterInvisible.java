/*
 * Fills a vertical list with category rows, each showing the category's name and its icon on a
 * round coloured badge. The adapter holds the caller's list by reference. So remove and addItem
 * change that same list, then tell the RecyclerView which single position changed.
 */
package ru.rallator.procoins.app.Category.ItemInvisible;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.R;

public class AdapterInvisible extends RecyclerView.Adapter<ViewHolderItem> {
    private Context context;
    private List<ItemCategory> items;

    public AdapterInvisible(Context context, List<ItemCategory> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_transaction, parent, false);
        return new ViewHolderItem(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final ViewHolderItem holder, final int position) {
        holder.getName().setText(items.get(position).NAME);
        holder.getItem().setBackgroundColor(Color.TRANSPARENT);
        // Dimensions come back as float pixels, and the int cast drops any fraction, so 24.5 px
        // becomes 24.
        holder.getItem().setPadding((int) context.getResources().getDimension(R.dimen.dimens_16dp),
                (int) context.getResources().getDimension(R.dimen.dimens_8dp),
                (int) context.getResources().getDimension(R.dimen.dimens_16dp),
                (int) context.getResources().getDimension(R.dimen.dimens_8dp));
        // ICON holds a drawable resource name, which is resolved in the app package each time the
        // row is bound. getIdentifier returns 0 when no drawable has that name.
        holder.getIcon().setImageResource(context.getResources()
                .getIdentifier(items.get(position).ICON, "drawable", "ru.rallator.procoins.app"));

        // Passing COLOR twice turns the gradient into a flat fill. The large corner radius then
        // rounds the rectangle heavily behind the icon.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{items.get(position).COLOR, items.get(position).COLOR});

        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(200f);
        holder.getIcon().setBackgroundDrawable(gd);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the item from the list shared with the caller, then announces only that position so
     * the other rows keep their views.
     */
    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, ItemCategory model) {
        items.add(position, model);
        notifyItemInserted(position);
    }
}
