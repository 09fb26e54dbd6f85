/*
 * Caches the name and value text views of one schedule row, looked up once in the constructor, so
 * that AdapterList's binds fill them without searching the view tree again.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderItem extends RecyclerView.ViewHolder {
    private TextView name, value;

    ViewHolderItem(View view) {
        super(view);
        this.name = view.findViewById(R.id.tv_name);
        this.value = view.findViewById(R.id.tv_value);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }
}
