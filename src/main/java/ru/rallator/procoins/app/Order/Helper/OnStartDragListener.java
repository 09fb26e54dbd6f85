/*
 * Callback asking the owner to start a drag on the given view holder.
 */
package ru.rallator.procoins.app.Order.Helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener
{
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
