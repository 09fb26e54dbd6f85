/*
 * Minimal RecyclerView.ViewHolder subclass that adds nothing beyond passing the item view to the
 * base constructor.
 */
package ru.rallator.procoins.app.Components.ExpandableRecyclerView.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
