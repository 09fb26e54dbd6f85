package ru.rallator.procoins.app.CategoryOperations.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

/**
 * Unallocated SMS operation row of item_category_unallocate: name, description, value and icon.
 */
public class ViewHolderUnallocate extends ParentViewHolder {
    private TextView name;
    private TextView description;
    private TextView value;
    private ImageView icon;
    private CardView cardView;

    ViewHolderUnallocate(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        description = itemView.findViewById(R.id.tv_detail);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public TextView getName() {
        return name;
    }

    public TextView getDescription() {
        return description;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIcon() {
        return icon;
    }

    public CardView getCardView() {
        return cardView;
    }
}
