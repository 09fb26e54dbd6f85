/*
 * Callbacks through which a touch helper reports a dragged row's move to its adapter, and a swiped
 * row's position.
 */
package ru.rallator.procoins.app.Order.Helper;

public interface ItemTouchHelperAdapter
{
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
