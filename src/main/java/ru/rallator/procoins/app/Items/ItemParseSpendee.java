/*
 * Holds one parsed import row as seven final strings. The amount in value is also text, so callers
 * must convert it to a number and handle input that does not parse.
 */
package ru.rallator.procoins.app.Items;

public class ItemParseSpendee {

    public final String date;
    public final String category;
    public final String type;
    public final String fromcategory;
    public final String value;
    public final String currency;
    public final String description;

    /**
     * Every parameter is a String, so keep the declared order (date, category, type, fromcategory,
     * value, currency, description) or values land in the wrong field.
     */
    public ItemParseSpendee(String date, String category, String type, String fromcategory, String value, String currency, String description) {
        this.date = date;
        this.category = category;
        this.type = type;
        this.fromcategory = fromcategory;
        this.value = value;
        this.currency = currency;
        this.description = description;
    }

}
