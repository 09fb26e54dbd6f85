/*
 * Caches the sub-views of one transaction row layout, looked up once when the holder is created,
 * so binding never searches the view tree again. The adapter reads them through the getters to
 * fill text, icon and background, to reset the swipe layout, and to wire or hide the action
 * buttons. The setters replace only the cached reference and leave the inflated layout unchanged.
 */
package ru.rallator.procoins.app.SmsParser.SmsTransaction.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.Other.SwipeLayout;
import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {
    private TextView tv_item;
    private TextView tv_price;
    private TextView tv_detail;
    private TextView tv_date;
    private TextView tvNameID;
    /**
     * The adapter hides the whole iteration block on every bind, so this text is never filled
     * there.
     */
    private TextView tvIteration;
    private ImageView ivIcon;
    private ImageView ivType;
    private LinearLayout llIteration;
    /**
     * The adapter closes this on every bind so a recycled holder does not show a row left open.
     */
    private SwipeLayout swipeLyout;
    /**
     * The three action containers are LinearLayouts. The adapter gives only delete a click
     * listener and hides preview and edit.
     */
    private LinearLayout buttonDelete;
    private LinearLayout buttonPreview;
    private LinearLayout buttonEdit;

    public ViewHolderItem(View v) {
        super(v);
        // The ids do not match the roles: text_data backs getTitle, which shows the name, and
        // position backs getValue, which shows the price.
        tv_item = (TextView) v.findViewById(R.id.text_data);
        tv_price = (TextView) v.findViewById(R.id.position);
        tv_detail = (TextView) v.findViewById(R.id.tv_detail);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tvNameID = (TextView) v.findViewById(R.id.tv_name_id);
        tvIteration = (TextView) v.findViewById(R.id.tv_iteration);
        ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        ivType = (ImageView) v.findViewById(R.id.iv_type);
        llIteration = (LinearLayout) v.findViewById(R.id.iteration);
        swipeLyout = (SwipeLayout) v.findViewById(R.id.swipe);
        buttonDelete = (LinearLayout) v.findViewById(R.id.fl_delete);
        buttonPreview = (LinearLayout) v.findViewById(R.id.fl_preview);
        buttonEdit = (LinearLayout) v.findViewById(R.id.fl_edit);
    }

    public TextView getTitle() {
        return tv_item;
    }

    /**
     * Swapping a reference here does not move the view; later binds write into whatever view the
     * getter returns.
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

    public SwipeLayout getSwipeLyout() {
        return swipeLyout;
    }

    public void setSwipeLyout(SwipeLayout swipeLyout) {
        this.swipeLyout = swipeLyout;
    }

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
