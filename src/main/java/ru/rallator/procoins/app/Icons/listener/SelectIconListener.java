/*
 * Callback that receives the name string of the icon a user picked.
 */
package ru.rallator.procoins.app.Icons.listener;

public interface SelectIconListener {
    void onSelect(String nameIcon);
}
