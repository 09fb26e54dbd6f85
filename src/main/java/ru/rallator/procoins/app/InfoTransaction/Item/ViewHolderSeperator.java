/*
 * Header-row holder that caches two TextViews: the section title, found under the same text_data
 * id the item row uses, and a value found under tv_sum_day.
 */
package ru.rallator.procoins.app.InfoTransaction.Item;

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
        value = (TextView) v.findViewById(R.id.tv_sum_day);
    }

    public TextView getTitle() {
        return sectionView;
    }

    /**
     * Swaps only the cached reference; the header's displayed view is untouched.
     */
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
