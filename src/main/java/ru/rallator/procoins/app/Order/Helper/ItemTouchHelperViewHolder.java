/*
 * Hooks a row's view holder gets when a drag or swipe on it starts and ends.
 */
package ru.rallator.procoins.app.Order.Helper;

public interface ItemTouchHelperViewHolder
{
    void onItemSelected();

    void onItemClear();
}
