/*
 * Caches the title view of a separator row, which the adapter fills with the separator's name.
 */
package ru.rallator.procoins.app.Currency.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

/**
 * Разделитель списка
 */
public class ViewHolderSeperator extends RecyclerView.ViewHolder {

    private TextView tvName;

    public ViewHolderSeperator(View v) {
        super(v);
        tvName = v.findViewById(R.id.tv_title);
    }

    public TextView getName() {
        return tvName;
    }

    /**
     * Replaces only the cached view reference; the row's displayed layout does not change.
     */
    public void setName(TextView name) {
        this.tvName = name;
    }
}
