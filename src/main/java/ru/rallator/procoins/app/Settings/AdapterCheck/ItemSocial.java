/*
 * Row element for the social links row; it carries an int id, and isSection returns true.
 */
package ru.rallator.procoins.app.Settings.AdapterCheck;

public class ItemSocial implements items {

    private int id;

    public ItemSocial(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
