/*
 * Holds the data for one transaction card shown under a legend: texts, amount, sign flag,
 * currency, type, icon resource, background color, photo flag and tags. The adapter reads these
 * getters while binding and passes id, type and currency on to the preview screen.
 */
package ru.rallator.procoins.app.Charts.ItemLegendChartExpense;

import android.content.Context;

public class ItemInfo implements item {

    private String name, date, type, currency, description, id, categoryID;
    private Context context;
    private int ivIcon, bg;
    private double value;
    private boolean minus, photo;
    private String[] tags;


    public ItemInfo(Context context, String id, String categoryID, String name,
        String description, String[] tags, String date, double value, boolean minus, String currency,
        String type, int ivIcon, int bg, boolean photo) {
        this.context = context;
        this.name = name;
        this.id = id;
        this.categoryID = categoryID;
        this.description = description;
        this.date = date;
        this.tags = tags;
        this.value = value;
        this.currency = currency;
        this.type = type;
        this.minus = minus;
        this.ivIcon = ivIcon;
        this.bg = bg;
        this.photo = photo;
    }

    /**
     * Always false, so the adapter binds this child as a transaction card.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Picks red over green for the amount, unless the entry is shown as a blue transfer.
     */
    public boolean getMinus() {
        return minus;
    }

    public String getCurrency() {
        return currency;
    }

    String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    void setDate(String date) {
        this.date = date;
    }

    /**
     * The adapter matches this against "transfer", "debt_profit", "debt_purse" and the substring
     * "purse" for the sign, color and preview screen.
     */
    public String getType() {
        return type;
    }

    int getIcon() {
        return ivIcon;
    }

    public boolean isPhoto() {
        return photo;
    }

    int getBg() {
        return bg;
    }

    public String[] getTags() {
        return tags;
    }

    public String getId() {
        return id;
    }
}
