/*
 * Looks up the views of one item_repeat row once, when the holder is created. Adapter then fills
 * them through the getters on every bind, with no repeated findViewById calls.
 */
package ru.rallator.procoins.app.repeat.Adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    /**
     * value shows the signed amount in its colour, and detail is hidden when the description is
     * empty.
     */
    private TextView name, detail, value;
    private ImageView icon, photo;

    /**
     * Container of the iteration label; iteration holds the repeat text.
     */
    private LinearLayout contentIteration;
    private TextView iteration;

    /**
     * Cleared and refilled with tag views on each bind that has tags.
     */
    private FlowLayout tags;
    /**
     * Receives the row's margins and the click listener that opens the preview.
     */
    private CardView cardView;

    public ViewHolderItem(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.tv_name);
        detail = (TextView) itemView.findViewById(R.id.tv_detail);
        value = (TextView) itemView.findViewById(R.id.tv_value);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        photo = (ImageView) itemView.findViewById(R.id.photo);
        contentIteration = (LinearLayout) itemView.findViewById(R.id.iteration);
        iteration = (TextView) itemView.findViewById(R.id.tv_iteration);

        tags = (FlowLayout) itemView.findViewById(R.id.content_tags);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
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


    public ImageView getPhoto() {
        return photo;
    }

    public CardView getCardView() {
        return cardView;
    }

    public LinearLayout getContentIteration() {
        return contentIteration;
    }

    public TextView getIteration() {
        return iteration;
    }

    public FlowLayout getTags() {
        return tags;
    }
}
