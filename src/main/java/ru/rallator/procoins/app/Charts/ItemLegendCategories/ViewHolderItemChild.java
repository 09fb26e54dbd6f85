/*
 * Caches the views of one item_listview_chart_legend row so Adapter can fill them on each bind
 * without repeating lookups. The constructor finds each view by id once. The getters hand the
 * views to onBindChildViewHolder, which sets the text, icon, colored marker and progress, and puts
 * a click listener on getView().
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategories;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemChild extends ChildViewHolder {

    private TextView tv_name;
    private TextView tv_value_now;
    private TextView tv_value_full;
    private ProgressBar tv_progress;
    private ImageView ivIcon;
    private ImageView ivIconFromcategory;
    private ImageView ivIndicator;
    private FrameLayout item;

    public ViewHolderItemChild(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_value_now = itemView.findViewById(R.id.tv_value_now);
        tv_value_full = itemView.findViewById(R.id.tv_value_full);
        // progressBar is the share bar, whose level comes from ItemChild.getProgress().
        tv_progress = itemView.findViewById(R.id.progressBar);
        ivIcon = itemView.findViewById(R.id.iv_icon);
        // iv_select is the marker that Adapter tints with the child's color and shows or hides
        // according to ItemChild.getSelected().
        ivIndicator = itemView.findViewById(R.id.iv_select);
        item = itemView.findViewById(R.id.item);
    }

    public TextView getTitle() {
        return tv_name;
    }

    /**
     * The setters only replace the cached reference; they do not change the layout.
     */
    public void setTitle(TextView tv_name) {
        this.tv_name = tv_name;
    }

    public TextView getValueNow() {
        return tv_value_now;
    }

    public void setValueNow(TextView tv_value_now) {
        this.tv_value_now = tv_value_now;
    }

    public TextView getValueFull() {
        return tv_value_full;
    }

    public void setValueFull(TextView tv_value_full) {
        this.tv_value_full = tv_value_full;
    }

    public ProgressBar getProgress() {
        return tv_progress;
    }

    public void setProgress(ProgressBar tv_progress) {
        this.tv_progress = tv_progress;
    }

    public ImageView getIcon() {
        return ivIcon;
    }

    public void setIcon(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public ImageView getIndicator() {
        return ivIndicator;
    }

    public ImageView getIconFromcategory() {
        return ivIconFromcategory;
    }

    public void setIconFromcategory(ImageView ivIconFromcategory) {
        this.ivIconFromcategory = ivIconFromcategory;
    }

    public FrameLayout getItem() {
        return item;
    }

    /**
     * itemView is the whole row and receives the click listener.
     */
    public View getView() {
        return itemView;
    }
}
