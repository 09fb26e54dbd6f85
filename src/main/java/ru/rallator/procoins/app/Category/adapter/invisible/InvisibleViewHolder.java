/*
 * Holds one row's name text, icon image and container layout. They are looked up once by id in the
 * constructor so that binding can reuse them.
 */
package ru.rallator.procoins.app.Category.adapter.invisible;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class InvisibleViewHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private ImageView icon;
    private LinearLayout item;

    /**
     * Each id must exist in the inflated layout; if one is missing, that field stays null.
     */
    InvisibleViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tvFrom);
        icon = itemView.findViewById(R.id.iv_from);
        item = itemView.findViewById(R.id.ll_from);
    }

    public TextView getName() {
        return name;
    }

    public ImageView getIcon() {
        return icon;
    }

    public LinearLayout getItem() {
        return item;
    }

}
