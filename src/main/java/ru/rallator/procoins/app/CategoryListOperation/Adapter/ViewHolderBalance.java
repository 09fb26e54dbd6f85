/*
 * Holds the views of a balance row, the value text and its card. They are found once in the
 * constructor, so binding code reuses them instead of searching the layout each time.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderBalance extends ParentViewHolder {

    private TextView value;
    private CardView cardView;

    ViewHolderBalance(View itemView) {
        super(itemView);
        value = (TextView) itemView.findViewById(R.id.tv_value);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }

    public TextView getValue() {
        return value;
    }

    public CardView getCardView() {
        return cardView;
    }
}
