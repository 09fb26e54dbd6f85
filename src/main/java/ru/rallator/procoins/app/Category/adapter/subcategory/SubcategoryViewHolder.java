/*
 * Caches a subcategory row's name text, delete icon and drag-handle icon, each found once by id in
 * the constructor. It implements the item touch helper's select and clear callbacks as empty
 * methods, so this holder changes nothing about how a row looks while it is dragged.
 */
package ru.rallator.procoins.app.Category.adapter.subcategory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperViewHolder;
import ru.rallator.procoins.app.R;

public class SubcategoryViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    private TextView name;
    private ImageView del;
    private ImageView touch;

    SubcategoryViewHolder(View itemView) {
        super(itemView);

        touch = itemView.findViewById(R.id.iv_touch);
        name = itemView.findViewById(R.id.tv_podcateg);
        del = itemView.findViewById(R.id.iv_del);
    }

    public TextView getName() {
        return name;
    }

    public ImageView getDel() {
        return del;
    }

    public ImageView getTouch() {
        return touch;
    }

    /**
     * Left empty on purpose, so a selected row keeps its normal appearance.
     */
    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }
}
