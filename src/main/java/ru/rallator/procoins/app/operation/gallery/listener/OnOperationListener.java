/*
 * Callbacks for saving a photo array and for showing or hiding a preview at a position.
 */
package ru.rallator.procoins.app.operation.gallery.listener;

public interface OnOperationListener {

    void save(String[] photos);

    void showPreviewFragment(String[] photos, int position);

    void hidePreviewFragment();

}
