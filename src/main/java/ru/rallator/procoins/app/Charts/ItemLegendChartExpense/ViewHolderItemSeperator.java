/*
 * Caches the week, date and amount text views of a date separator row, which the adapter fills
 * from an ItemSeperator child.
 */
package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemSeperator extends ChildViewHolder {


    private TextView week, date, value;

    /**
     * Each view is looked up once; the adapter sets only their text.
     */
    public ViewHolderItemSeperator(View itemView) {
        super(itemView);

        week = itemView.findViewById(R.id.tv_week);
        date = itemView.findViewById(R.id.tv_date);
        value = itemView.findViewById(R.id.tv_value);
    }

    public TextView getWeek() {
        return week;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getValue() {
        return value;
    }
}
