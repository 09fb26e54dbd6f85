/*
 * Plain record of one subcategory: id, name and a type flag (NULL, EDIT or ADD).
 */
package ru.rallator.procoins.app.Category.ItemSubcategory;

public class ItemSubcategory {
    public String id, name;
    public enum type {NULL, EDIT, ADD};
    public type add;

    public ItemSubcategory(String ID, String NAME, type ADD) {
        id = ID;
        name = NAME;
        add = ADD;
    }
}
