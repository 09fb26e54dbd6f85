/*
 * A selectable spinner entry holding an id (empty for the placeholder), a display name, a drawable
 * name, a status and a background color; it is never a header.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter;

public class Item implements spinnerItem{

    public String name;
    public String id;
    public String icon;
    public int status;
    public int bg;

    public Item(String id, String name, String icon, int status, int bg){
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
        this.bg = bg;
    }

    @Override
    public boolean isSelection() {
        return false;
    }
}
