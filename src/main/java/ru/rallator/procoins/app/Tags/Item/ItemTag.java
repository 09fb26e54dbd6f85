package ru.rallator.procoins.app.Tags.Item;

/**
 * A tag as the tag picker shows it: id and name.
 */
public class ItemTag {
    private String id, name;

    public ItemTag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
