/*
 * Immutable header row for the subcategory list: display name, id, idName, count, an icon resource
 * id and a background color.
 */
package ru.rallator.procoins.app.InfoSubcategory.Item;

/**
 * Equality is by identity, so a map lookup keyed on an ItemInfo needs the same instance.
 */
public class ItemInfo implements ru.rallator.procoins.app.InfoSubcategory.Item.item {

    public final String name;
    public final String id;
    public final String idName;
    public final int count;
    public final int ivIcon;
    public final int bg;

    public ItemInfo(String name, String id, String idName, int count, int ivIcon, int bg) {
        this.name = name;
        this.id = id;
        this.idName = idName;
        this.count = count;
        this.ivIcon = ivIcon;
        this.bg = bg;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
