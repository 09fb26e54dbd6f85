package ru.rallator.procoins.app.operation.checkout.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * One part of a split payment in the checkout list.
 */
public class ViewHolderCheckout extends RecyclerView.ViewHolder {
    private CardView cardView;
    private TextView name, description, value;
    private ImageView icon;

    public ViewHolderCheckout(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        name = itemView.findViewById(R.id.tv_name);
        description = itemView.findViewById(R.id.tv_description);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
    }

    public CardView getCardView() {
        return cardView;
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
}
