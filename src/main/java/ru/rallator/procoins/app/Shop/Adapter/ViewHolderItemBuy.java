/*
 * Caches the views of one purchase row, found once by id when the holder is created so that
 * repeated binds skip the lookups. Adapter reads them through the getters to set texts,
 * visibility, paint flags, the image and a click listener on the root view. ParentViewHolder comes
 * from the expandable RecyclerView library.
 */
package ru.rallator.procoins.app.Shop.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemBuy extends ParentViewHolder{

    private TextView name;
    private TextView value;
    private TextView currency;
    private TextView discount;

    /**
     * Root of the row, kept so Adapter can make the whole row clickable.
     */
    private View view;

    private ImageView image;

    /**
     * Package-private: only Adapter in this package creates these holders. Any id missing from the
     * inflated layout leaves its field null.
     */
    ViewHolderItemBuy(final View view) {
        super(view);
        name = (TextView) view.findViewById(R.id.tv_name);
        value = (TextView) view.findViewById(R.id.tv_value);
        currency = (TextView) view.findViewById(R.id.tv_currency);
        discount = (TextView) view.findViewById(R.id.tv_discount);

        image = (ImageView) view.findViewById(R.id.image);

        this.view=view;
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

    public TextView getCurrency() {
        return currency;
    }

    public TextView getDiscount() {
        return discount;
    }

    public View getView() {
        return view;
    }

    public ImageView getImage() {
        return image;
    }
}
