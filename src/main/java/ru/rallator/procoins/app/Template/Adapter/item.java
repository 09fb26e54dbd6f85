/*
 * Common type for spinner entries; section() tells adapters which row kind to render.
 */
package ru.rallator.procoins.app.Template.Adapter;

public interface item {
    public abstract int section();
}
