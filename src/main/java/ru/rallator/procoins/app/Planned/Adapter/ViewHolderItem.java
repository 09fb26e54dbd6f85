/*
 * Holds the views of one planned-entry row, found once by id when the holder is built, so that
 * Adapter's bind step can fill the name, detail, amount, icon, tags, photo mark and card margins
 * through the getters without looking them up again on each bind.
 */
package ru.rallator.procoins.app.Planned.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {
    private TextView name;
    private TextView detail;
    private TextView value;
    private ImageView icon;
    private CardView cardView;
    private FlowLayout tags;
    private ImageView photo;

    /**
     * Each id must exist in the inflated row layout; findViewById returns null otherwise, and the
     * bind code that uses that getter would then fail.
     */
    public ViewHolderItem (View view){
        super(view);
        this.name = (TextView) view.findViewById(R.id.tv_name);
        this.detail = (TextView) view.findViewById(R.id.tv_detail);
        this.value = (TextView) view.findViewById(R.id.tv_value);
        this.icon = (ImageView) view.findViewById(R.id.iv_icon);
        this.tags = view.findViewById(R.id.content_tags);
        this.photo = view.findViewById(R.id.photo);
        this.cardView = (CardView) view.findViewById(R.id.card_view);
    }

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

    public FlowLayout getTags() {
        return tags;
    }

    public ImageView getPhoto() {
        return photo;
    }
}
