/*
 * Holds the three views of one row, found once when the holder is built so that binding doesn't
 * search the view tree again: the name text, the icon and the surrounding LinearLayout that the
 * adapter pads and clears.
 */
package ru.rallator.procoins.app.Category.ItemInvisible;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView name;
    private ImageView icon;
    private LinearLayout item;

    ViewHolderItem(final View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tvFrom);
        icon = (ImageView) itemView.findViewById(R.id.iv_from);
        item = (LinearLayout) itemView.findViewById(R.id.ll_from);
    }

    public TextView getName() {
        return name;
    }

    public ImageView getIcon() {
        return icon;
    }

    public LinearLayout getItem() { return item; }
}
