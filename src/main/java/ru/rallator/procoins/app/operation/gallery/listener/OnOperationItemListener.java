/*
 * Callbacks that act on a gallery item by its position; open also receives the full photo array.
 */
package ru.rallator.procoins.app.operation.gallery.listener;

public interface OnOperationItemListener {

    void remove(int position);

    void open(String[] photos, int position);
}
