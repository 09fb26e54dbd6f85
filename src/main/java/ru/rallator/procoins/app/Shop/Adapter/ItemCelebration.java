package ru.rallator.procoins.app.Shop.Adapter;

/**
 * The shop's first row: the offer pages and the invite-friends button, under a title.
 */
public class ItemCelebration implements item {

    private String title;

    public ItemCelebration(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int isType() {
        return 1;
    }
}
