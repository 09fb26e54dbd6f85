/*
 * Plain holder for one spinner entry: id, display name, icon resource name, status string and a
 * background colour int.
 */
package ru.rallator.procoins.app.Transaction.Item;

public class Item {
    public String id;
    public String name;
    public String icon;
    public String status;
    public int bg;

    public Item(String id, String name, String icon, String status, int bg) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
        this.bg = bg;
    }
}
