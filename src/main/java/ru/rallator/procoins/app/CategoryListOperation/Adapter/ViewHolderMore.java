/*
 * Holds the name text of a "more" row. It is looked up once when the holder is built and is then
 * read by binding code through getName.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderMore extends ParentViewHolder {

    private TextView name;

    ViewHolderMore(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_name);
    }

    public TextView getName() {
        return name;
    }
}
