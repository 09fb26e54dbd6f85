/*
 * Caches the views of a date-separator row (total value, date, weekday and card) so that
 * UndistributedAdapter can fill them when binding. They are found once from the
 * item_lenta_seperator layout the adapter inflates and returned unchanged by the getters.
 */
package ru.rallator.procoins.app.Sms.SmsTransaction.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends RecyclerView.ViewHolder {

    private TextView value;
    private TextView date;
    private TextView week;
    private CardView cardView;

    public ViewHolderSeperator(View itemView) {
        super(itemView);
        value = itemView.findViewById(R.id.tv_value);
        date = itemView.findViewById(R.id.tv_date);
        week = itemView.findViewById(R.id.tv_week);
        cardView = itemView.findViewById(R.id.card_view);
    }

    /*
    * GET AND SET
    * */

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
