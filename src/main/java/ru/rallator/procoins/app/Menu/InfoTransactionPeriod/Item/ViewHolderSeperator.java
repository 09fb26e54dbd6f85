/*
 * Holds the two text views of a day separator row: the title, which AdapterItemInfoNew sets, and a
 * sum view with id tv_sum_day.
 */
package ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends RecyclerView.ViewHolder {

    private TextView sectionView;
    private TextView value;

    public ViewHolderSeperator(View v) {
        super(v);
        // Uses the same id, text_data, as the transaction row's title, but is looked up in the
        // separator layout.
        sectionView = (TextView)v.findViewById(R.id.text_data);
        value = (TextView)v.findViewById(R.id.tv_sum_day);
    }

    public TextView getTitle() {
        return sectionView;
    }

    public void setTitle(TextView sectionView) {
        this.sectionView = sectionView;
    }

    public TextView getValue() {
        return value;
    }

    public void setValue(TextView value) {
        this.value = value;
    }
}
