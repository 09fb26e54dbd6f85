/*
 * Callback through which a list adapter reports its reordered currency items.
 */
package ru.rallator.procoins.app.Order.Helper;

import java.util.ArrayList;

import ru.rallator.procoins.app.Settings.Currency.Item.Item;

public interface OnCustomerListChangedListenerCurrency {
    void onNoteListChanged(ArrayList<Item> customers);
}
