/*
 * Holds four final strings set once by the constructor; value and order stay text, so any numeric
 * use must parse them.
 */
package ru.rallator.procoins.app.Settings.Currency.Item;

public class Item {
    public final String name;
    public final String value;
    public final String charCode;
    public final String order;

    public Item(String name, String value, String charCode, String order) {
        this.name = name;
        this.value = value;
        this.charCode = charCode;
        this.order = order;
    }

}
