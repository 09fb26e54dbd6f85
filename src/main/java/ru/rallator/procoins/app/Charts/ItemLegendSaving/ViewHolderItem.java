/*
 * Holds the views of one saving row, looked up once in the constructor so that binding a recycled
 * row does no further findViewById calls. Each getter returns the cached view, which is null if
 * the inflated layout lacks that id. The adapter writes dates, amounts, percentage, label, marker
 * backgrounds and left-bar shape through these getters.
 */
package ru.rallator.procoins.app.Charts.ItemLegendSaving;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView
            labelValue,
            date_top,
            date_botoom,
            profit,
            purse,
            value;
    private ImageView
            ivLeft,
            iv_profit,
            iv_purse;

    private LinearLayout shapeLeft;

    /**
     * The view passed in must be inflated from the saving-row layout, since every field is looked
     * up by that layout's ids.
     */
    public ViewHolderItem(View v) {
        super(v);
        date_top = v.findViewById(R.id.tv_date_top);
        date_botoom = v.findViewById(R.id.tv_date_bottom);
        purse = v.findViewById(R.id.tv_value_purse);
        profit = v.findViewById(R.id.tv_value_profit);
        value = v.findViewById(R.id.tv_value);
        iv_purse = v.findViewById(R.id.iv_purse);
        iv_profit = v.findViewById(R.id.iv_profit);
        shapeLeft = v.findViewById(R.id.shape_left);
        ivLeft = v.findViewById(R.id.iv_left);
        labelValue = v.findViewById(R.id.label_value);
    }

    public TextView getDateTop() {
        return date_top;
    }

    public TextView getDateBotoom() {
        return date_botoom;
    }

    public TextView getPurse() {
        return purse;
    }

    public TextView getProfit() {
        return profit;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIvPurse() {
        return iv_purse;
    }

    public ImageView getIvProfit() {
        return iv_profit;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public LinearLayout getShapeLeft() {
        return shapeLeft;
    }

    public TextView getLabelValue() {
        return labelValue;
    }
}
