/*
 * Parent-row holder for an expandable list built on the expandable RecyclerView library; it looks
 * up a single RadioButton in the row layout once and exposes it through a getter.
 */
package ru.rallator.procoins.app.operation.viewholder;

import android.view.View;
import android.widget.RadioButton;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.R;

public class RepeatViewHolder extends ParentViewHolder {

    private RadioButton name;

    public RepeatViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }

    public RadioButton getName() {
        return name;
    }

}
