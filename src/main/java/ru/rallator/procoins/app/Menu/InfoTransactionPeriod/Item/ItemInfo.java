/*
 * Holds one transaction row's display data for AdapterItemInfoNew: text that is already formatted,
 * drawable resource ids for the two icons and colour ints for their backgrounds; isSection returns
 * false to set it apart from separator items.
 */
package ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item;

public class ItemInfo implements item {

    public final String name;
    public final String price;
    public final String detail;
    public final String date;
    public final String id;
    public final String description;
    public final String fromcategory;

    public final int iconFromcategory;
    public int bgFromcategory;

    public final int icon;
    public int bg;

    /**
     * The argument order differs from the field order: fromcategory comes second, bg comes before
     * icon, and bgFromcategory is last.
     */
    public ItemInfo(String name,  String fromcategory,  String price,  String detail,  String date,  String id,  String description, int iconFromcategory, int bg, int icon, int bgFromcategory) {
        this.name = name;
        this.price = price;
        this.fromcategory = fromcategory;
        this.detail = detail;
        this.date = date;
        this.id = id;
        this.description = description;

        this.iconFromcategory = iconFromcategory;
        this.bgFromcategory = bgFromcategory;

        this.icon = icon;
        this.bg = bg;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
