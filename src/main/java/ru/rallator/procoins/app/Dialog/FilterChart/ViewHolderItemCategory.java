/*
 * Holds the title, icon and check-mark views of one row in a RecyclerView list, looked up once
 * when the row is created so binding code can use the getters instead of repeated lookups.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemCategory extends RecyclerView.ViewHolder {
    private TextView name;
    private ImageView icon;
    private ImageView check;

    /**
     * Expects the row layout to contain title, iv_icon and iv_check; findViewById returns null for
     * any id missing from it.
     */
    ViewHolderItemCategory(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.title);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        check = (ImageView) itemView.findViewById(R.id.iv_check);
    }

    public TextView getName() {
        return name;
    }

    public ImageView getIcon() {
        return icon;
    }

    public ImageView getCheck() {
        return check;
    }

    public View getView() {
        return itemView;
    }
}
