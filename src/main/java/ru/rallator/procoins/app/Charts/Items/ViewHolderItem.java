/*
 * Caches the views of one chart list row, so they are looked up only once, when the row is
 * inflated, and not on every bind. The constructor finds the ten text and image views and the
 * three clickable LinearLayout areas by id. The adapter then reads them through the getters to
 * fill texts and icons and to attach click listeners. The setters replace a cached reference
 * without changing the layout.
 */
package ru.rallator.procoins.app.Charts.Items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView tv_item;
    private TextView tv_price;
    private TextView tv_detail;
    private TextView tv_category;
    private TextView tv_date_day;
    private TextView tv_date_month;
    private TextView tv_id;
    private TextView tvMetka;
    private ImageView ivIcon;
    private ImageView ivIconFromcategory;
    private LinearLayout buttonDelete;
    private LinearLayout buttonPreview;
    private LinearLayout buttonEdit;

    /**
     * The row layout must hold every id used here with a matching widget type; a wrong type fails
     * its cast, and a missing id leaves that field null.
     */
    public ViewHolderItem(View v) {
        super(v);


        tv_item = (TextView) v.findViewById(R.id.text_data);
        tv_category = (TextView) v.findViewById(R.id.tv_fromcategory);
        // The amount text lives in the view whose id is position.
        tv_price = (TextView) v.findViewById(R.id.position);
        tv_detail = (TextView) v.findViewById(R.id.tv_detail);
        tv_date_day = (TextView) v.findViewById(R.id.tv_date_day);
        tv_date_month = (TextView) v.findViewById(R.id.tv_date_month);
        tv_id = (TextView) v.findViewById(R.id.tv_id);
        tvMetka = (TextView) v.findViewById(R.id.tvMetka);
        ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        ivIconFromcategory = (ImageView) v.findViewById(R.id.iv_icon_fromcategory);

        // The three action areas have getters only, with no setters.
        buttonDelete = (LinearLayout) v.findViewById(R.id.fl_delete);
        buttonPreview = (LinearLayout) v.findViewById(R.id.fl_preview);
        buttonEdit = (LinearLayout) v.findViewById(R.id.fl_edit);

    }

    public TextView getTitle() {
        return tv_item;
    }

    /**
     * Only swaps the held reference; the given view is not added to the row, so later binds write
     * to it and not to the inflated one.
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

    public TextView getCategory() {
        return tv_category;
    }

    public void setCategory(TextView tv_category) {
        this.tv_category = tv_category;
    }

    public TextView getDateDay() {
        return tv_date_day;
    }

    public void setDateDay(TextView tv_date_day) {
        this.tv_date_day = tv_date_day;
    }

    public TextView getDateMonth() {
        return tv_date_month;
    }

    public void setDateMonth(TextView tv_date_month) {
        this.tv_date_month = tv_date_month;
    }

    public ImageView getIcon() {
        return ivIcon;
    }

    public void setIcon(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public TextView getId() {
        return tv_id;
    }

    public void setId(TextView tv_id) {
        this.tv_id = tv_id;
    }

    public TextView getMetka() {
        return tvMetka;
    }

    public void setMetka(TextView tvMetka) {
        this.tvMetka = tvMetka;
    }

    public ImageView getIconFromcategory() {
        return ivIconFromcategory;
    }

    public void setIconFromcategory(ImageView ivIconFromcategory) {
        this.ivIconFromcategory = ivIconFromcategory;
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
