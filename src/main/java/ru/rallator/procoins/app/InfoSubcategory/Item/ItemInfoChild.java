/*
 * Immutable child row holding a name and the id used to find its tb_subcategory row.
 */
package ru.rallator.procoins.app.InfoSubcategory.Item;

public class ItemInfoChild implements item {

    public final String name;
    public final String id;

    public ItemInfoChild(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
