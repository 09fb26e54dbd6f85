/*
 * Holds the six views of one budget entry row. They are looked up once when the holder is created,
 * so Adapter can rebind recycled rows without searching the layout again.
 */
package ru.rallator.procoins.app.Budget.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {
    private TextView tvName;
    private TextView tvValueNow;
    private TextView tvValueLeft;
    private TextView tvLeftLabel;
    private ImageView ivIcon;
    private ProgressBar progressBar;

    public ViewHolderItem(View itemView) {
        super(itemView);
        // The name goes into the view with id tv_name_periodic, the same id ViewHolderSeperator
        // uses for its title.
        tvName = itemView.findViewById(R.id.tv_name_periodic);
        tvValueNow = itemView.findViewById(R.id.tv_value_now);
        tvValueLeft = itemView.findViewById(R.id.tv_left);
        tvLeftLabel = itemView.findViewById(R.id.tv_left_label);
        ivIcon = itemView.findViewById(R.id.iv_icon);
        progressBar = itemView.findViewById(R.id.progressBar);
    }

    public TextView getName() {
        return tvName;
    }

    public TextView getLeftLabel() {
        return tvLeftLabel;
    }

    public TextView getValueNow() {
        return tvValueNow;
    }

    public TextView getValueLeft() {
        return tvValueLeft;
    }

    public ImageView getIcon() {
        return ivIcon;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

}
