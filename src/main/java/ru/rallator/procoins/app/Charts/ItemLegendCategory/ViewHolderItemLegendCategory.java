/*
 * Caches the three text views of the legend row layout so the adapter can fill them on each bind
 * without looking them up again. getView exposes the row root so the adapter can set its
 * background stripe.
 */
package ru.rallator.procoins.app.Charts.ItemLegendCategory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItemLegendCategory extends RecyclerView.ViewHolder {

    private TextView value;
    private TextView value_low;
    private TextView date;

    public ViewHolderItemLegendCategory(View convertView) {
        super(convertView);

        // Each id must exist in the inflated layout, or findViewById returns null and the matching
        // getter hands back null.
        value = convertView.findViewById(R.id.tv_value);
        value_low = convertView.findViewById(R.id.tv_value_low);
        date = convertView.findViewById(R.id.tv_date);

    }

    public TextView getValue() {
        return value;
    }

    public TextView getValueLow() {
        return value_low;
    }

    public TextView getDate() {
        return date;
    }

    public View getView(){
        return itemView;
    }

}
