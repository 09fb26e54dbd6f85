/*
 * Callback that receives a whole list of ItemTemplate rows after the list has changed, parallel to
 * the Data version.
 */
package ru.rallator.procoins.app.Order.Helper;

import java.util.ArrayList;

import ru.rallator.procoins.app.Items.ItemTemplate;

public interface OnCustomerListChangedListenerTemplate
{
    void onNoteListChanged(ArrayList<ItemTemplate> customerList);
}
