/*
 * A spinner row; isSelection returning true marks a group header.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter;

public interface spinnerItem {
    boolean isSelection();
}
