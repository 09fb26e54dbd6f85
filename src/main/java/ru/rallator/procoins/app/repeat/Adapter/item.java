/*
 * Lets Adapter split its list into separator and item rows.
 */
package ru.rallator.procoins.app.repeat.Adapter;

public interface item {
    boolean isSection();
}
