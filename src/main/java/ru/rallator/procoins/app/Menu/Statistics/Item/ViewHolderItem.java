/*
 * Caches the views of one category row so the adapter's bind step reaches them through getters
 * without calling findViewById again. Every view is looked up once, in the constructor, from the
 * inflated row.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView tvName, tvPercent, tvPercentBack, tvValue, tvValueBack;
    private ImageView ivIcon;
    /**
     * progressBar2 is the Back bar, which the adapter colours like the main bar and draws at 30%
     * opacity.
     */
    private ProgressBar progressBar, progressBar2;

    public ViewHolderItem(View convertView) {
        super(convertView);

        // findViewById returns null for an id missing from the inflated layout, and the adapter
        // would then fail on its first call to that view.
        tvName = convertView.findViewById(R.id.tv_name);
        tvPercent = convertView.findViewById(R.id.tv_percent);
        tvPercentBack = convertView.findViewById(R.id.tv_percent_back);
        tvValue = convertView.findViewById(R.id.tv_value);
        tvValueBack = convertView.findViewById(R.id.tv_value_back);
        ivIcon = convertView.findViewById(R.id.iv_icon);
        progressBar = convertView.findViewById(R.id.progressBar);
        progressBar2 = convertView.findViewById(R.id.progressBar2);
    }

    public TextView getPercentBack(){  return tvPercentBack; }

    /**
     * Setters only swap the cached reference; the view hierarchy itself is not changed.
     */
    public void setPercentBack(TextView textView) { this.tvPercentBack = textView; }

    public TextView getName() {
        return tvName;
    }

    public void setName(TextView textView) {
        this.tvName = textView;
    }

    public TextView getPercent() {
        return tvPercent;
    }

    public void setPercent(TextView textView) {
        this.tvPercent = textView;
    }

    public TextView getValue() {
        return tvValue;
    }

    public void setValue(TextView textView) { this.tvValue = textView; }

    public TextView getValueBack() { return tvValueBack; }

    public void setValueBack(TextView textView) { this.tvValueBack = textView; }

    public ImageView getIcon() {
        return ivIcon;
    }

    public void setIcon(ImageView imageView) {
        this.ivIcon = imageView;
    }

    public ProgressBar getProgress() {
        return progressBar;
    }

    public void setProgress(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgress2(){
        return progressBar2;
    }
}
