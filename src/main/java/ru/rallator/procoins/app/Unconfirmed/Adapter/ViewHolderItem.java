/*
 * Caches the nine child views of one item row, found by id once in the constructor, so the
 * adapter's bind step can set text, the icon and progress without searching the layout again. The
 * adapter reads them through the getters. The setters swap a stored reference without changing the
 * layout, and setDate replaces the icon view. tvOr has only a getter, and the adapter does not
 * read it.
 */
package ru.rallator.procoins.app.Unconfirmed.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * Class: viewHolder for Item list in Planned Adapter
 */
public class ViewHolderItem extends RecyclerView.ViewHolder {
    private TextView tvId;
    private TextView tvName;
    private TextView tvOr;
    private TextView tvValueFull;
    private TextView tvValueNow;
    private TextView tvValueLeft;
    private ImageView ivIcon;
    /**
     * The adapter animates progressBar and may swap the progress drawables of both bars, using
     * each bar's view tag to keep its original drawable, so other code must not put anything else
     * in those tags.
     */
    private ProgressBar progressBar;
    private ProgressBar progressBarBG;

    public ViewHolderItem(View v) {
        super(v);
        tvId = (TextView) v.findViewById(R.id.tv_id);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvValueNow = (TextView) v.findViewById(R.id.tv_value_now);
        tvOr = (TextView) v.findViewById(R.id.tv_or);
        tvValueFull = (TextView) v.findViewById(R.id.tv_value_full);
        tvValueLeft = (TextView) v.findViewById(R.id.tv_left);
        ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBarBG = (ProgressBar) v.findViewById(R.id.progressBarBG);
    }

    public TextView getId() {
        return tvId;
    }

    public void setId(TextView tvId) {
        this.tvId = tvId;
    }

    public TextView getName() {
        return tvName;
    }

    public void setName(TextView tvName) {
        this.tvName = tvName;
    }

    public TextView getValueNow() {
        return tvValueNow;
    }

    public void setValueNow(TextView tvValueNow) {
        this.tvValueNow = tvValueNow;
    }

    public TextView getValueFull() {
        return tvValueFull;
    }

    public void setValueFull(TextView tvValueFull) {
        this.tvValueFull = tvValueFull;
    }

    public TextView getTvOr() {
        return tvOr;
    }

    public TextView getValueLeft() {
        return tvValueLeft;
    }

    public void setValueLeft(TextView tvValueLeft) {
        this.tvValueLeft = tvValueLeft;
    }

    public ImageView getIcon() {
        return ivIcon;
    }

    public void setDate(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ProgressBar getProgressBarBG() {
        return progressBarBG;
    }
}
