package ru.rallator.procoins.app.operation.model.subcategory;

import ru.rallator.procoins.app.R;

/**
 * A saved subcategory shown as a chip on the operation page.
 */
public class Item implements Subcategory {
    private String id, name;

    public Item(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getBackgroundColor() {
        return R.color.grey_light;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getTextColor() {
        return R.color.grey_dark;
    }
}
