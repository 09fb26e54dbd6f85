/*
 * Common type for settings list rows, each of which answers isSection with a boolean.
 */
package ru.rallator.procoins.app.Settings.AdapterCheck;

public interface items {
    boolean isSection();
}
