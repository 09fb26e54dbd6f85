/*
 * Callback with one no-argument method, invoked for a "more" click.
 */
package ru.rallator.procoins.app.CategoryListOperation.listener;

public interface OnClickMoreListener {
    void clickMore();
}
