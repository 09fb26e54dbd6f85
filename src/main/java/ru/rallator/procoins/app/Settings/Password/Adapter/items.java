/*
 * Common type of keypad entries. isSection returns 0 in ItemNumber and 1 in ItemIcon.
 */
package ru.rallator.procoins.app.Settings.Password.Adapter;

public interface items {

    int isSection();
}
