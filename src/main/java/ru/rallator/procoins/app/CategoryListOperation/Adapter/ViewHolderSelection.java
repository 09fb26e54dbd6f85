/*
 * Holds the name, week and value texts and the card of a selection row. Each view is looked up
 * once in the package-private constructor, so only code in this package creates these holders. The
 * getters give binding code direct access to the views.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderSelection extends ParentViewHolder {

    private TextView name, week, value;
    private CardView cardView;

    ViewHolderSelection(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        week = (TextView) itemView.findViewById(R.id.tv_week);
        value = (TextView) itemView.findViewById(R.id.tv_value);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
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
