/*
 * Lets a listener receive the whole list of SubcategoryItem objects after it changes.
 */
package ru.rallator.procoins.app.Category.TouchHelper;

import java.util.ArrayList;

import ru.rallator.procoins.app.Category.adapter.subcategory.SubcategoryItem;

// Уведомление об изменении списка подкатегорий
public interface OnCustomerListChangedListenerSubcategory {
    void onNoteListChanged(ArrayList<SubcategoryItem> customers);
}
