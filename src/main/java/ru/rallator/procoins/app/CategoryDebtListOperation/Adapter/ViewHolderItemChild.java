/*
 * Holds the views of one child row under an expanded header. They are looked up once in the
 * constructor, so binding code fills them through the getters without repeating findViewById. The
 * constructor is package-private, so only this adapter package creates holders. Any id missing
 * from the layout leaves its getter returning null.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import ru.rallator.procoins.app.R;

public class ViewHolderItemChild extends ChildViewHolder {

    private TextView name, value, detail, date;
    private ImageView icon;

    ViewHolderItemChild(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        value = (TextView) itemView.findViewById(R.id.tv_value);
        detail = (TextView) itemView.findViewById(R.id.tv_detail);
        date = (TextView) itemView.findViewById(R.id.tv_date);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
    }

    public TextView getName() {
        return name;
    }

    public TextView getValue() {
        return value;
    }

    public TextView getDetail() {
        return detail;
    }

    public TextView getDate() {
        return date;
    }

    public ImageView getIcon() {
        return icon;
    }
}
