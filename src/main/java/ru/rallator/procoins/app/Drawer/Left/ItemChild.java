package ru.rallator.procoins.app.Drawer.Left;

/**
 * Sub-entry of an ItemLeft: opens its activity when enabled, otherwise shows its message.
 */
public class ItemChild {

    public final Class<?> activity;
    public final String name;
    public final boolean enabled;
    public final String message;

    public ItemChild(Class<?> activity, String name, boolean enabled, String message) {
        this.activity = activity;
        this.name = name;
        this.enabled = enabled;
        this.message = message;
    }
}
