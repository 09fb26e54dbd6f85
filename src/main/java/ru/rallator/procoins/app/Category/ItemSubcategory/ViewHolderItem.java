/*
 * Holds one subcategory row's views, found once in the constructor: the name text, the delete
 * button and the drag handle, which AdapterSubcategory wires to its listeners.
 */
package ru.rallator.procoins.app.Category.ItemSubcategory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperViewHolder;
import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder
        implements ItemTouchHelperViewHolder {

    private TextView name;
    private ImageView del, touch;

    ViewHolderItem(final View itemView) {
        super(itemView);
        touch = (ImageView) itemView.findViewById(R.id.iv_touch);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        del = (ImageView) itemView.findViewById(R.id.iv_del);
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
     * Both touch-helper callbacks are empty, so selecting or releasing a dragged row doesn't
     * change how it looks.
     */
    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }
}
