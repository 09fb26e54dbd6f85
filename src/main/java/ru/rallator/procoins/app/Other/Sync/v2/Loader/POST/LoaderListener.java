/*
 * Single-method callback that hands a boolean result to its implementer.
 */
package ru.rallator.procoins.app.Other.Sync.v2.Loader.POST;

public interface LoaderListener {
    void onComplete(boolean result);
}
