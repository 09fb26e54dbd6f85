/*
 * Looks up the date, weekday, amount and card views of one item_lenta_seperator row once, for
 * Adapter to fill when it binds a separator.
 */
package ru.rallator.procoins.app.repeat.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends RecyclerView.ViewHolder {

    private TextView value, date, week;
    /**
     * Gets a top margin from Adapter, so each date group starts with spacing.
     */
    private CardView cardView;

    public ViewHolderSeperator(View itemView) {
        super(itemView);

        value = (TextView) itemView.findViewById(R.id.tv_value);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        week = (TextView) itemView.findViewById(R.id.tv_week);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }

    public TextView getValue() {
        return value;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getWeek() {
        return week;
    }

    public CardView getCardView() {
        return cardView;
    }
}
