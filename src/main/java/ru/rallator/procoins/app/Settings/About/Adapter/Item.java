package ru.rallator.procoins.app.Settings.About.Adapter;

/**
 * Row of the About list: a name, a line under it (role or detail) and an icon (0 for none).
 */
public class Item implements items {

    private final String name;
    private final String profession;
    private final int icon;

    public Item(String name, String profession, int icon) {
        this.name = name;
        this.profession = profession;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getProfession() {
        return profession;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * 1 equals Adapter's view type for these rows, but Adapter checks the class, not this value.
     */
    @Override
    public int isSection() {
        return 1;
    }
}
