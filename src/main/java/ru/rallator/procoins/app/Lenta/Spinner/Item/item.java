/*
 * The spinner adapter reads isSection as a kind flag: 1 for entries, 0 for separators.
 */
package ru.rallator.procoins.app.Lenta.Spinner.Item;

public interface item {
    int isSection();}
