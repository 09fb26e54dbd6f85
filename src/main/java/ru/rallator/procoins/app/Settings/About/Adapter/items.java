/*
 * Common type for About list rows, each of which reports a numeric section code.
 */
package ru.rallator.procoins.app.Settings.About.Adapter;

public interface items {
    int isSection();
}
