/*
 * Child holder for the menu row under an expanded item. It looks up the read button, the settings
 * button and the card once, and exposes them through getters.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemMenu extends ChildViewHolder {
    private Button btnRead;
    private Button btnSettings;
    private CardView cardView;

    /**
     * Package-private. Any id missing from the inflated layout leaves the matching getter
     * returning null.
     */
    ViewHolderItemMenu(View itemView){
        super(itemView);
        btnRead = (Button) itemView.findViewById(R.id.btn_read);
        btnSettings = (Button) itemView.findViewById(R.id.btn_settings);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }

    public Button getRead() {
        return btnRead;
    }

    public Button getSettings() {
        return btnSettings;
    }

    public CardView getCardView() {
        return cardView;
    }
}
