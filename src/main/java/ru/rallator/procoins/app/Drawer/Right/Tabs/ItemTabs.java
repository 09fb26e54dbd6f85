/*
 * Holds one tab switch for AdapterTabs: an Id, a name and a drawable resource id. AdapterTabs
 * shows only the icon and hides the name view.
 */
package ru.rallator.procoins.app.Drawer.Right.Tabs;

/**
 * Переключатель вкладок
 */

public class ItemTabs {

    private AdapterTabs.Id id;
    private String name;
    private int icon;

    public ItemTabs(AdapterTabs.Id id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public AdapterTabs.Id getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
