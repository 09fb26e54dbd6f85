/*
 * Callback that passes a value string together with a selected index.
 */
package ru.rallator.procoins.app.operation.listenner;

/**
 * @package ru.rallator.procoins.app.operation.listenner
 */
public interface OnChangeValueListener {

    void onChange(String value, int selected);
}
