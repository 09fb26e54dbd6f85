/*
 * Row data held in public final fields: ten strings plus two ints, an icon value and a background
 * value, all set once by the constructor.
 */
package ru.rallator.procoins.app.Unconfirmed.Item;

/**
 * Class: item holder for Unconfirmed Adapter
 */
public class ItemInfo implements item {
    public final String name;
    public final String price;
    public final  String detail;
    public final  String date;
    public final  String id;
    public final  String description;
    public final  String idName;
    public final  String child;
    public final  String iteration;
    public final  String type;
    public final  int ivIcon;
    public final int bg;

    public ItemInfo(String name, String price, String detail, String date, String id,String description,String idName, String child, String iteration, String type, int ivIcon, int bg) {
        this.name = name;
        this.price = price;
        this.detail = detail;
        this.date = date;
        this.id = id;
        this.description = description;
        this.idName = idName;
        this.child = child;
        this.iteration = iteration;
        this.type = type;
        this.ivIcon = ivIcon;
        this.bg = bg;
    }

    /**
     * False marks this object as a normal row rather than a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * Joins name, price, detail and date with single spaces, so name "Tea", price "5", detail
     * "cup" and date "d" give "Tea 5 cup d"; a null field prints as the word null.
     */
    @Override
    public String toString() {
        return name + " " + price + " " + detail + " " + date;
    }
}
