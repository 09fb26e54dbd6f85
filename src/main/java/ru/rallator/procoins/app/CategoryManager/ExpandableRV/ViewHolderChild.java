/*
 * Caches the name, value, subcategory, icon and card views of one subcategory row so the adapter
 * can fill them on every bind without repeated lookups.
 */
package ru.rallator.procoins.app.CategoryManager.ExpandableRV;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

@SuppressWarnings("WeakerAccess")
public class ViewHolderChild extends ChildViewHolder {

    private Context context;
    private TextView name, value, subcategory;
    private ImageView icon;
    private CardView cardView;

    /**
     * Views are found by the same ids the parent holder uses, since both holders inflate
     * item_category_manager.
     */
    ViewHolderChild(Context context, View itemView) {
        super(itemView);
        this.context = context;
        name = itemView.findViewById(R.id.tv_name);
        subcategory = itemView.findViewById(R.id.tv_subcategory);
        value = itemView.findViewById(R.id.tv_value);
        icon = itemView.findViewById(R.id.iv_icon);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getSubcategory() {
        return subcategory;
    }

    public CardView getCardView(){return cardView;}
}
