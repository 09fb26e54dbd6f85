/*
 * Common type for list tiles, whose two refresh hooks do nothing by default.
 */
package ru.rallator.procoins.app.main.list.model;

public interface Item {

    default void setItem(Object item) {

    }

    default void updateValue(double value) {

    }
}
