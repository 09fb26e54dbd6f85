/*
 * Caches the child views of one transaction row so that binding avoids repeated findViewById
 * calls. The constructor looks up each view once in the inflated row. AdapterItemInfoNew then
 * fills the text and icon views through the getters and attaches click handlers to the three swipe
 * buttons. The setters only replace the cached reference and do not change the layout.
 */
package ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item;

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
    private TextView tv_category;
    private TextView tv_date;
    private TextView tv_date_day;
    private TextView tv_id;
    private TextView tvMetka;

    private ImageView ivIcon;
    private ImageView ivIconFromcategory;

    /**
     * The adapter closes this on every bind, so a reused row starts closed.
     */
    private SwipeLayout swipeLyout;

    /**
     * Action areas inside the swipe layout, used as click targets for delete, preview and edit.
     */
    private LinearLayout buttonDelete;
    private LinearLayout buttonPreview;
    private LinearLayout buttonEdit;


    public ViewHolderItem(View v) {
        super(v);

        // Lookups use the ids in the row layout; a missing id gives null, which the matching
        // getter then returns.
        tv_item             = (TextView) v.findViewById(R.id.text_data);
        // The price text is in the view whose id is position.
        tv_price            = (TextView) v.findViewById(R.id.position);
        tv_detail           = (TextView) v.findViewById(R.id.tv_detail);
        tv_category         = (TextView) v.findViewById(R.id.tv_fromcategory);
        tv_date             = (TextView) v.findViewById(R.id.tv_date);
        tv_date_day         = (TextView) v.findViewById(R.id.tv_date_day);
        // The adapter writes the item's uid here and its handlers read it back, so this view's
        // text is the row's identity for preview, edit and delete.
        tv_id               = (TextView) v.findViewById(R.id.tv_id);
        tvMetka             = (TextView) v.findViewById(R.id.tvMetka);

        ivIcon              = (ImageView) v.findViewById(R.id.iv_icon);
        ivIconFromcategory  = (ImageView) v.findViewById(R.id.iv_icon_fromcategory);

        // Cast to the app's SwipeLayout; the layout element must be of that type, or the
        // constructor throws ClassCastException.
        swipeLyout          = (SwipeLayout)v.findViewById(R.id.swipe);

        buttonDelete        = (LinearLayout)v.findViewById(R.id.fl_delete);
        buttonPreview      = (LinearLayout)v.findViewById(R.id.fl_preview);
        buttonEdit          = (LinearLayout)v.findViewById(R.id.fl_edit);

    }

    /**
     * Returns the name view (id text_data); the adapter also sends its text as fname_two when
     * editing.
     */
    public TextView getTitle() {
        return tv_item;
    }
    public void setTitle(TextView tv_item) {
        this.tv_item = tv_item;
    }

    /**
     * Its text is passed as fValue to the edit screen.
     */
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

    public TextView getDate() {
        return tv_date;
    }
    public void setDate(TextView tv_date) {
        this.tv_date = tv_date;
    }

    public TextView getDateDay() {
        return tv_date_day;
    }
    public void setDateDay(TextView tv_date_day) {
        this.tv_date_day = tv_date_day;
    }

    public TextView getID() {
        return tv_id;
    }
    public void setID(TextView tv_id) {
        this.tv_id = tv_id;
    }

    public TextView getMetka() {
        return tvMetka;
    }
    public void setMetka(TextView tvMetka) {
        this.tvMetka = tvMetka;
    }


    public ImageView getIcon() {
        return ivIcon;
    }
    public void setIcon(ImageView ivIcon) {
        this.ivIcon = ivIcon;
    }

    public ImageView getIconFromcategory() {
        return ivIconFromcategory;
    }
    public void setIconFromcategory(ImageView ivIconFromcategory) {
        this.ivIconFromcategory = ivIconFromcategory;
    }

    public  SwipeLayout getSwipeLyout() {return swipeLyout;}

    public  LinearLayout getButtonDelete() {return buttonDelete;}

    public  LinearLayout getButtonPreview() {return buttonPreview;}

    public  LinearLayout getButtonEdit() {return buttonEdit;}

}
