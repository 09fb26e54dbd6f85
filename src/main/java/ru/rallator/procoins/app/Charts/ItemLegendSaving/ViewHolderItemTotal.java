/*
 * Holds the name and value views of a total row, looked up once when the holder is built. Its
 * constructor is package-private, so only code in this package can create it.
 */
package ru.rallator.procoins.app.Charts.ItemLegendSaving;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemTotal extends RecyclerView.ViewHolder {
    private TextView
            value,
            name;

    ViewHolderItemTotal(View v) {
        super(v);
        value = v.findViewById(R.id.tv_value);
        name = v.findViewById(R.id.tv_name);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

}
