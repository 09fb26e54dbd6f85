/*
 * Callback for a period picker: it reports chosen date ranges or single days as strings, and
 * signals cancel and close.
 */
package ru.rallator.procoins.app.Charts.Chart;

public interface OnSelectCalendarItemListener {
    void onSelectCalendarItemListener(String startDate, String endDate);

    void onCancelDialogPeriod();

    void onSelectDialogPeriod(String startDate, String endDate);

    void onSelectDialogDay(String day);

    void onClose();
}
