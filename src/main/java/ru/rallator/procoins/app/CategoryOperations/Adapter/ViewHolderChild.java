package ru.rallator.procoins.app.CategoryOperations.Adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.nex3z.flowlayout.FlowLayout;

import ru.rallator.procoins.app.R;

/**
 * Part of a split (a child) of item_category_operation: name, description, value, round icon, tags and photo mark.
 */
public class ViewHolderChild extends ChildViewHolder {
    private TextView name;
    private TextView description;
    private TextView value;
    private ImageView icon;
    private ImageView photo;
    private FlowLayout tags;
    private CardView cardView;

    ViewHolderChild(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
        description = itemView.findViewById(R.id.tv_detail);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        photo = itemView.findViewById(R.id.photo);
        tags = itemView.findViewById(R.id.content_tags);
        cardView = itemView.findViewById(R.id.card_view);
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

    public ImageView getPhoto() {
        return photo;
    }

    public FlowLayout getTags() {
        return tags;
    }

    public CardView getCardView() {
        return cardView;
    }
}
