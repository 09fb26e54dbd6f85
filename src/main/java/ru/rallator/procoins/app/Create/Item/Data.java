/*
 * Holds one swatch entry: an int fill color and string id.
 */
package ru.rallator.procoins.app.Create.Item;

public class Data {
    public int bg;
    public String id;

    public Data(int color, String id) {
        this.bg = color;
        this.id = id;
    }
}
