/*
 * Holds the display data for one chart row: names, amount, detail, type, date, id and label as
 * strings, plus icon resources and background colors as ints.
 */
package ru.rallator.procoins.app.Charts.Items;

public class Item {

    public final String name;
    public final String fromcategory;
    public final String price;
    public final String detail;
    public final String type;
    public final String date;
    public final String id;
    public final String description;
    public final int iconFromcategory;
    public final int icon;

    /**
     * These three fields are not final, so they can be changed after construction.
     */
    public int bg;
    public int bgFromcategory;
    public String value;

    /**
     * Short form for name, value and date: the other strings become empty and the ints zero; value
     * is set only here, so the full constructor leaves it null.
     */
    public Item(String name, String value, String date) {
        this(name, "", "", "", "", date, "", "", 0, 0, 0, 0);
        this.value = value;
    }


    public Item(String name, String fromcategory, String price, String detail, String type, String date, String id, String description, int iconFromcategory, int bg, int icon, int bgFromcategory) {
        this.name = name;
        this.price = price;
        this.fromcategory = fromcategory;
        this.detail = detail;
        this.type = type;
        this.date = date;
        this.id = id;
        this.description = description;
        this.iconFromcategory = iconFromcategory;
        this.bgFromcategory = bgFromcategory;
        this.icon = icon;
        this.bg = bg;
    }
}
