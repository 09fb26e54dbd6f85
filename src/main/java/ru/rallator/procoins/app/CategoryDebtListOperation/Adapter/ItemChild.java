package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.content.Context;

/**
 * One operation listed under a debt header, bound as a child row by Adapter. The category manager
 * uses it, with id and name only, as a subcategory row.
 */
public class ItemChild {
    private int ivIcon;
    private String name, id;
    private double value;
    private String detail;
    private String date;
    private Context context;
    private boolean minus;
    private String currency;
    private int bg;

    /**
     * icon is a drawable resource id and bg a colour int used for the round icon background.
     */
    public ItemChild(Context context, String item_id, String name, String detail, String date, double value, String currency, boolean minus, int icon, int bg) {
        this.context = context;
        this.name = name;
        this.id = item_id;
        this.detail = detail;
        this.date = date;
        this.value = value;
        this.currency = currency;
        this.minus = minus;
        this.ivIcon = icon;
        this.bg = bg;
    }

    /**
     * A subcategory row of the category manager: only id and name are set.
     */
    public ItemChild(String item_id, String name) {
        this.id = item_id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public void setName(String temp) {
        name = temp;
    }

    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean getMinus() {
        return minus;
    }

    String getDetail() {
        return detail;
    }
    void setDetail(String temp) {
        detail = temp;
    }

    String getDate() {
        return date;
    }
    void setDate(String temp) {
        date = temp;
    }

    int getIcon() {
        return ivIcon;
    }

    int getBg() {
        return bg;
    }

    public String getId() {
        return id;
    }

    /**
     * Copies only value, detail and date. Id, name, currency, minus, icon and bg keep their
     * current values.
     */
    public void setItem(ItemChild item) {
        this.value = item.getValue();
        this.detail = item.getDetail();
        this.date = item.getDate();
    }

    /**
     * Replaces the id and name; the category manager's subcategory edit.
     */
    public void setItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
