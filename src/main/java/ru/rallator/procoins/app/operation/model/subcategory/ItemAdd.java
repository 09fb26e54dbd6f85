/*
 * A fixed "add new" entry for the subcategory list. It has a caller-chosen label, the constant
 * ADD_ID as its id, and colour resource ids for a green background with white text.
 */
package ru.rallator.procoins.app.operation.model.subcategory;

import ru.rallator.procoins.app.R;

public class ItemAdd implements Subcategory {

    /**
     * Every ItemAdd returns this same id, so comparing an entry's getId with ADD_ID tells the add
     * entry apart from real subcategories.
     */
    public static final String ADD_ID = "@null";
    private String name;

    public ItemAdd(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.green;
    }

    @Override
    public String getId() {
        return ADD_ID;
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }
}
