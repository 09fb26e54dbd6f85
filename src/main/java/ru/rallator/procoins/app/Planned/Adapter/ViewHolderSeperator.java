/*
 * Holds the total, date, weekday and card views of a date separator row, found once by id, so
 * Adapter can set their text and the card's top margin on every bind.
 */
package ru.rallator.procoins.app.Planned.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

/**
 * Adapter creates and binds it as an ordinary RecyclerView.ViewHolder for separator rows.
 */
public class ViewHolderSeperator extends ParentViewHolder {
    private TextView value, date, week;
    private CardView cardView;

    public ViewHolderSeperator (View view){
        super(view);
        this.value = (TextView) view.findViewById(R.id.tv_value);
        this.date = (TextView) view.findViewById(R.id.tv_date);
        this.week = (TextView) view.findViewById(R.id.tv_week);
        this.cardView = (CardView) view.findViewById(R.id.card_view);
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
