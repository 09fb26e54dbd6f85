/*
 * A holder for a separator row with only a name text view; it extends ParentViewHolder so
 * separators sit among the parent rows of the expandable list.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemSeperator extends ParentViewHolder {

    private TextView name;

    ViewHolderItemSeperator(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_name);
    }

    public TextView getName() {
        return name;
    }
}
