/*
 * Holds a subcategory's id, its name and a type flag; the adapter's delete path creates entries
 * flagged NULL.
 */
package ru.rallator.procoins.app.Category.adapter.subcategory;

public class SubcategoryItem {

    public String id;
    public String name;
    public type add;

    public enum type {
        NULL,
        EDIT,
        ADD
    }

    public SubcategoryItem(String id, String name, type add) {
        this.id = id;
        this.name = name;
        this.add = add;
    }
}
