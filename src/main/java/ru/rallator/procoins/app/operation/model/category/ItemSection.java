/*
 * Category item that carries only a name string; section returns 0 for every instance of this
 * class.
 */
package ru.rallator.procoins.app.operation.model.category;

/**
 * @package ru.rallator.procoins.app.operation.model.category
 */
public class ItemSection implements Category {

     private String name;

    public ItemSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int section() {
        return 0;
    }
}
