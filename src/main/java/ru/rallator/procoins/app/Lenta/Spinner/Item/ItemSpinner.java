package ru.rallator.procoins.app.Lenta.Spinner.Item;

/**
 * A selectable spinner row: a fixed choice or a category, with its id and name.
 */
public class ItemSpinner implements item {
    private long id;
    private String name;

    public ItemSpinner(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int isSection() {
        // 1 marks a selectable row.
        return 1;
    }
}
