/*
 * Holder for a header row; it keeps the tv_name TextView, the same id the child layout uses, and
 * getDate returns it so the adapter can put the header title there.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemHeader extends ParentViewHolder {
    private TextView date;

    ViewHolderItemHeader(View itemView) {
        super(itemView);

        date = (TextView) itemView.findViewById(R.id.tv_name);
    }

    public TextView getDate() {
        return date;
    }
}
