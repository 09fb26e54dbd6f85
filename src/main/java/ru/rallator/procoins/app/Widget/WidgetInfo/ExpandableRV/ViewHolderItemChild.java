/*
 * Holder for one child row: it looks up the title text, the checkbox and the clickable row layout
 * once, when created. The adapter fills the text and checkbox and puts its click listener on the
 * row layout.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo.ExpandableRV;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemChild extends ChildViewHolder {
    private TextView name;
    private AppCompatCheckBox cb;
    private LinearLayout item;

    ViewHolderItemChild(View itemView){
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.tv_name);
        cb = itemView.findViewById(R.id.cb);
        item = itemView.findViewById(R.id.ll_item);
    }

    public TextView getName() {
        return name;
    }

    public CheckBox getCB() {return cb;}

    public LinearLayout getItem() {
        return item;
    }
}
