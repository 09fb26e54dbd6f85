/*
 * Looks up a child row's checkbox and card once, when the holder is created. The adapter can then
 * set the text, checked state and margins on each bind without searching the view tree again.
 */
package ru.rallator.procoins.app.Settings.ClearBD.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderChild extends ChildViewHolder {

    private CheckBox cb;
    private CardView cardView;

    ViewHolderChild(View itemView) {
        super(itemView);

        cb = itemView.findViewById(R.id.cb);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public CheckBox getCB() {
        return cb;
    }
    public CardView getCardView() {
        return cardView;
    }
}
