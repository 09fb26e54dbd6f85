/*
 * Holds the title view of a section header row; getName is package-private, so Adapter in the same
 * package can reach it.
 */
package ru.rallator.procoins.app.Budget.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.rallator.procoins.app.R;

public class ViewHolderSeperator extends RecyclerView.ViewHolder {

    private TextView name;

    public ViewHolderSeperator(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name_periodic);
    }

    TextView getName() {
        return name;
    }

}
