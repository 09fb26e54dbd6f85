/*
 * Single no-argument callback, clickMore, for reacting to a click on the more action.
 */
package ru.rallator.procoins.app.CategoryOperations.listener;

public interface OnClickMoreListener {
    void clickMore();
}
