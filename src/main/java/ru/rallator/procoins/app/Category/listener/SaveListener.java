/*
 * Callback with a single no-argument method, onSave, for its implementer to handle.
 */
package ru.rallator.procoins.app.Category.listener;

public interface SaveListener {
    void onSave();
}
