/*
 * Carries the result of one statistics load: the list of rows plus the current window's bounds and
 * the comparison window's bounds, as the loader finally resolved them.
 */
package ru.rallator.procoins.app.Menu.Statistics.Loader;

import java.util.List;

import ru.rallator.procoins.app.Menu.Statistics.Item.item;

public class DataCallback {

    private List<item> items;
    private String date1;
    private String date2;
    /**
     * Comparison bounds, which keep the caller's values when the loader computes no comparison
     * window.
     */
    private String dateBack1;
    private String dateBack2;

    public DataCallback(List<item> items, String date1, String date2, String dateBack1, String dateBack2) {
        this.items = items;
        this.date1 = date1;
        this.date2 = date2;
        this.dateBack1 = dateBack1;
        this.dateBack2 = dateBack2;
    }

    public List<item> getItems() {
        return this.items;
    }

    public String getDate1() {
        return this.date1;
    }
    public String getDate2() {
        return this.date2;
    }
    public String getDateBack1() {
        return this.dateBack1;
    }
    public String getDateBack2() {
        return this.dateBack2;
    }
}
