/*
 * Caches the title and daily-sum text views of a separator row when the holder is created. The
 * adapter fills them from the separator's title and value through the getters.
 */
package ru.rallator.procoins.app.SmsParser.SmsTransaction.Item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends RecyclerView.ViewHolder {
    private TextView sectionView;
    private TextView value;


    public ViewHolderSeperator(View v) {
        super(v);
        sectionView = (TextView) v.findViewById(R.id.text_data);
        // text_data is also used in the row layout; each lookup searches only its own inflated
        // view, so the two never clash.
        value = (TextView) v.findViewById(R.id.tv_sum_day);
    }

    public TextView getTitle() {
        return sectionView;
    }

    public void setTitle(TextView ivExample) {
        this.sectionView = ivExample;
    }

    public TextView getValue() {
        return value;
    }

    public void setValue(TextView value) {
        this.value = value;
    }
}
