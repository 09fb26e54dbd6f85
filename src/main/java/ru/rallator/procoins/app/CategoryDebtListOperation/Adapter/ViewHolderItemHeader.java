/*
 * Holds the views of an expandable header row and reacts when the row opens or closes. The
 * constructor looks up every view once, and the adapter fills them through the getters.
 * onExpansionToggled lets the library base class handle the new state first, then passes it to the
 * Animation helpers for the arrow icon and the card. Any id missing from the layout leaves its
 * getter returning null.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.Components.Animation;
import ru.rallator.procoins.app.R;

public class ViewHolderItemHeader extends ParentViewHolder {

    private TextView name, value, detail, valueLeft, type, date, day;
    private LinearLayout shapeLeft;
    /**
     * ivExpanded is the arrow animated on toggle; disable is a separate image exposed only through
     * getDisable.
     */
    private ImageView ivExpanded,disable, icon;
    /**
     * The card passed to Animation.clickElevation together with the expansion state.
     */
    private CardView item;

    ViewHolderItemHeader(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        type = (TextView) itemView.findViewById(R.id.tv_type);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        value = (TextView) itemView.findViewById(R.id.tv_value);
        detail = (TextView) itemView.findViewById(R.id.tv_detail);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        day = (TextView) itemView.findViewById(R.id.tv_day);
        valueLeft = (TextView) itemView.findViewById(R.id.tv_value_left);
        shapeLeft = (LinearLayout) itemView.findViewById(R.id.shape_left);
        ivExpanded = (ImageView) itemView.findViewById(R.id.iv_expanded);
        disable = (ImageView) itemView.findViewById(R.id.iv_disable);
        item = (CardView) itemView.findViewById(R.id.item);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // The base class runs first, so its own toggle handling happens before either animation
        // starts.
        super.onExpansionToggled(expanded);
        Animation.rotateExpanded(ivExpanded, expanded);
        Animation.clickElevation(item, expanded);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

    public TextView getDetail() {
        return detail;
    }

    public TextView getValueLeft() {
        return valueLeft;
    }

    public TextView getType() {
        return type;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getDay() {
        return day;
    }

    public ImageView getIcon() {
        return icon;
    }

    public ImageView getIvExpanded() {
        return ivExpanded;
    }

    public ImageView getDisable() {
        return disable;
    }

    public LinearLayout getShapeLeft() {
        return shapeLeft;
    }

    public CardView getItem() {
        return item;
    }
}
