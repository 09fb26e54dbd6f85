/*
 * Callback that passes a selected date, as a String, to its implementer.
 */
package ru.rallator.procoins.app.Category.listener;

public interface DateSelectListener {
    public void dateSelect(String date);
}
