/*
 * A parent-row holder that only exposes the content_filter layout of its view; extending
 * ParentViewHolder lets the expandable adapter place it among parent rows.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemFilter extends ParentViewHolder {

    private RelativeLayout content;

    ViewHolderItemFilter(View itemView) {
        super(itemView);
        content = (RelativeLayout) itemView.findViewById(R.id.content_filter);
    }

    public RelativeLayout getContent() {
        return content;
    }
}
