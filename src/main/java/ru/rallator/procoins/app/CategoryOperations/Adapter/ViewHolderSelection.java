/*
 * Caches a header row's weekday, name and total texts and its card, found once by id. On each bind
 * the adapter fills or hides the weekday, sets or clears the total, and resets the card's layout
 * params.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderSelection extends ParentViewHolder {

    private TextView week, name, value;
    private CardView cardView;

    ViewHolderSelection(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        week = itemView.findViewById(R.id.tv_week);
        value = itemView.findViewById(R.id.tv_value);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public TextView getName() {
        return name;
    }

    public TextView getWeek() {
        return week;
    }

    public TextView getValue() {
        return value;
    }

    public CardView getCardView() {
        return cardView;
    }
}
