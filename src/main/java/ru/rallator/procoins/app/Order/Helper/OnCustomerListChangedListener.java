/*
 * Callback that receives a whole list of Data rows after the list has changed.
 */
package ru.rallator.procoins.app.Order.Helper;

import java.util.ArrayList;

import ru.rallator.procoins.app.Widget.WidgetInfo.Data;

public interface OnCustomerListChangedListener
{
    void onNoteListChanged(ArrayList<Data> customerList);
}
