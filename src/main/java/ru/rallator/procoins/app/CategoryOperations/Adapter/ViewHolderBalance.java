/*
 * Holds the balance row's amount text and its card, found once by id, so the adapter can set the
 * value and the card's bottom margin on each bind.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter;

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
        value = itemView.findViewById(R.id.tv_value);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public TextView getValue() {
        return value;
    }

    public CardView getCardView() {
        return cardView;
    }
}
