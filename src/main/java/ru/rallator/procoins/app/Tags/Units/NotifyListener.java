/*
 * Callback interface with a single no-argument method, update.
 */
package ru.rallator.procoins.app.Tags.Units;

public interface NotifyListener {
    void update();
}
