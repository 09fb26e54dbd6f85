package ru.rallator.procoins.app.Settings.AdapterCheck;

/**
 * Row of the settings list: its position constant, its name and the value shown beside it.
 */
public class ItemSettings implements items {

    private final int id;
    private final String name;
    private String value;

    public ItemSettings(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Always false. AdapterListSettings chooses the layout by class, not by this value.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
