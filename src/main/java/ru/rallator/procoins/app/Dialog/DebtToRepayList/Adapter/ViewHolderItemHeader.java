/*
 * Looks up the debt row's seven views once, when the holder is created, and exposes them through
 * getters. The adapter can then bind a recycled row without calling findViewById again. It extends
 * the expandable library's ParentViewHolder, but the adapter here binds it like a plain
 * RecyclerView holder.
 */
package ru.rallator.procoins.app.Dialog.DebtToRepayList.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemHeader extends ParentViewHolder {
    private TextView name;
    private TextView value;
    private TextView detail;
    private ImageView icon;
    private TextView valueLeft;
    private CardView item;
    private LinearLayout shapeLeft;

    /**
     * Package-private, so only code in this package, such as the adapter, can create holders. A
     * view ID that is absent from the inflated layout leaves its field null.
     */
    ViewHolderItemHeader(View view) {
        super(view);
        this.name = itemView.findViewById(R.id.tv_name);
        this.icon = itemView.findViewById(R.id.iv_icon);
        this.value = itemView.findViewById(R.id.tv_value);
        this.detail = itemView.findViewById(R.id.tv_detail);
        this.valueLeft = itemView.findViewById(R.id.tv_value_left);
        this.shapeLeft = itemView.findViewById(R.id.shape_left);
        this.item = itemView.findViewById(R.id.item);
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

    public ImageView getIcon() {
        return icon;
    }

    public TextView getValueLeft() {
        return valueLeft;
    }

    public CardView getItem() {
        return item;
    }

    public LinearLayout getShapeLeft() {
        return shapeLeft;
    }
}
