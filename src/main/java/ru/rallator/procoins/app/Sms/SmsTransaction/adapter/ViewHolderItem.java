/*
 * Caches the views of one transaction row so that UndistributedAdapter can fill them on every bind
 * without looking them up again. The references are found once in the constructor from the
 * item_repeat layout that the adapter inflates for this holder, and the getters return those same
 * view objects.
 */
package ru.rallator.procoins.app.Sms.SmsTransaction.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    /**
     * Name
     */
    private TextView name;
    private TextView detail;
    private TextView value;
    private ImageView icon;
    private CardView cardView;
    private ImageView photo;
    private LinearLayout contentIteration;

    /**
     * Each id has to exist in the inflated layout; findViewById returns null for a missing one,
     * and the adapter then fails when it uses that getter.
     */
    public ViewHolderItem(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        detail = itemView.findViewById(R.id.tv_detail);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        photo = itemView.findViewById(R.id.photo);
        contentIteration = itemView.findViewById(R.id.iteration);
        cardView = itemView.findViewById(R.id.card_view);
    }

    /**
     * Get AND SET
     */
    public TextView getName() {
        return name;
    }

    public TextView getDetail() {
        return detail;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIcon() {
        return icon;
    }

    public CardView getCardView() {
        return cardView;
    }

    public ImageView getPhoto() {
        return photo;
    }

    public LinearLayout getContentIteration() {
        return contentIteration;
    }
}
