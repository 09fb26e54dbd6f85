/*
 * Caches the child views of one swipeable list row so a list adapter can bind data without
 * searching the view tree again. The constructor looks up each view once by resource id, and the
 * getters return those cached references. The setters only replace the cached reference held here;
 * the view that is actually shown in the row does not change. The delete, preview and edit buttons
 * have getters but no setters, so they stay as the constructor found them.
 */
package ru.rallator.procoins.app.InfoTransaction.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.Other.SwipeLayout;
import ru.rallator.procoins.app.R;

/**
 * Every lookup is made against the row view passed to the constructor, so that view's layout must
 * contain each of these ids with a matching widget type.
 */
public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView tv_item;
    private TextView tv_price;
    private TextView tv_detail;
    private TextView tv_date;
    private TextView tvNameID;
    private TextView tvIteration;
    private ImageView ivIcon;
    private ImageView ivType;
    private LinearLayout llIteration;
    private FrameLayout llFromcategory;

    /**
     * The swipe container and the three buttons inside it are held separately so callers can
     * attach click handlers and control the swipe state for each row.
     */
    private SwipeLayout swipeLyout;
    private LinearLayout buttonDelete;
    private LinearLayout buttonPreview;
    private LinearLayout buttonEdit;

    /**
     * findViewById returns null when an id is missing from the inflated layout, and the getter
     * then hands that null on. A view of a different class under the same id throws
     * ClassCastException here, while the holder is being built.
     */
    public ViewHolderItem(View v) {
        super(v);
        tv_item = (TextView) v.findViewById(R.id.text_data);
        tv_price = (TextView) v.findViewById(R.id.position);
        tv_detail = (TextView) v.findViewById(R.id.tv_detail);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tvNameID = (TextView) v.findViewById(R.id.tv_name_id);
        tvIteration = (TextView) v.findViewById(R.id.tv_iteration);
        ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        ivType = (ImageView) v.findViewById(R.id.iv_type);
        llIteration = (LinearLayout) v.findViewById(R.id.iteration);
        llFromcategory = (FrameLayout) v.findViewById(R.id.ll_fromcategory);
        swipeLyout = (SwipeLayout) v.findViewById(R.id.swipe);
        buttonDelete = (LinearLayout) v.findViewById(R.id.fl_delete);
        buttonPreview = (LinearLayout) v.findViewById(R.id.fl_preview);
        buttonEdit = (LinearLayout) v.findViewById(R.id.fl_edit);
    }

    public TextView getTitle() {
        return tv_item;
    }

    /**
     * Replaces only this holder's field; the original TextView stays in the row's layout and keeps
     * whatever text it was last given.
     */
    public void setTitle(TextView tv_item) {
        this.tv_item = tv_item;
    }

    public TextView getValue() {
        return tv_price;
    }

    public void setValue(TextView tv_price) {
        this.tv_price = tv_price;
    }

    public TextView getDetail() {
        return tv_detail;
    }

    public void setDetail(TextView tv_detail) {
        this.tv_detail = tv_detail;
    }

    public TextView getDate() {
        return tv_date;
    }

    public void setDate(TextView tv_date) {
        this.tv_date = tv_date;
    }

    public TextView getNameID() {
        return tvNameID;
    }

    public void setNameID(TextView tvNameID) {
        this.tvNameID = tvNameID;
    }

    public TextView getIteration() {
        return tvIteration;
    }

    public void setIteration(TextView tvIteration) {
        this.tvIteration = tvIteration;
    }

    public ImageView getIvType() {
        return ivType;
    }

    public void setIvType(ImageView ivType) {
        this.ivType = ivType;
    }

    public ImageView getIcon() {
        return ivIcon;
    }

    public void setIcon(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public LinearLayout getIterationLL() {
        return llIteration;
    }

    public void setIterationLL(LinearLayout llIteration) {
        this.llIteration = llIteration;
    }

    /**
     * Returns the same FrameLayout field that setFromcategoryLL assigns, despite the different
     * spelling of the two method names.
     */
    public FrameLayout getFromcategroyLL() {
        return llFromcategory;
    }

    public void setFromcategoryLL(FrameLayout llFromcategory) {
        this.llFromcategory = llFromcategory;
    }

    public SwipeLayout getSwipeLyout() {
        return swipeLyout;
    }

    public void setSwipeLyout(SwipeLayout swipeLyout) {
        this.swipeLyout = swipeLyout;
    }

    /**
     * These three buttons are looked up once in the constructor and cannot be swapped afterwards.
     */
    public LinearLayout getButtonDelete() {
        return buttonDelete;
    }

    public LinearLayout getButtonPreview() {
        return buttonPreview;
    }

    public LinearLayout getButtonEdit() {
        return buttonEdit;
    }
}
