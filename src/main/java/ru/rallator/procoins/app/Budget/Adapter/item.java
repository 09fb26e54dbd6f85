/*
 * Lets Adapter tell section headers from budget entries in one list.
 */
package ru.rallator.procoins.app.Budget.Adapter;

public interface item {

    boolean isSection();

}
