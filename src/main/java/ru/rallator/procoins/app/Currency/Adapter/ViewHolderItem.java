/*
 * Caches the views of one currency row so that binding does not repeat findViewById lookups; the
 * adapter reaches them through the getters.
 */
package ru.rallator.procoins.app.Currency.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {

    private TextView name;
    private TextView chr;
    private TextView value;
    private ImageView rate;
    private ImageView icon;
    private FrameLayout contentValue;

    /**
     * Every id is looked up in the inflated currency layout; an id missing from that layout leaves
     * its field null.
     */
    public ViewHolderItem(View v) {
        super(v);

        name = v.findViewById(R.id.tv_title);
        chr = v.findViewById(R.id.tv_chr);
        value = v.findViewById(R.id.tv_value);
        rate = v.findViewById(R.id.iv_rate);
        icon = v.findViewById(R.id.iv_icon);
        contentValue = v.findViewById(R.id.content_value);
    }

    public TextView getName() {
        return name;
    }

    public TextView getChr() {
        return chr;
    }

    public TextView getValue() {
        return value;
    }

    public ImageView getIvRate() {
        return rate;
    }

    public ImageView getIcon() {
        return icon;
    }

    public FrameLayout getContentValue() {
        return contentValue;
    }
}
