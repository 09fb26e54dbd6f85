/*
 * Holds the name text of the load-more row, found once by id so the adapter can set its label on
 * each bind.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderMore extends ParentViewHolder {

    private TextView name;

    ViewHolderMore(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
    }

    public TextView getName() {
        return name;
    }

}
