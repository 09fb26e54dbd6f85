package ru.rallator.procoins.app.Sms.SmsTransaction.adapter;

/**
 * One SMS operation without a category: uid, purse, date and time, amount, icon and SMS text.
 */
public class ItemInfo implements item {
    private String id, categoryID, name, date, time, currency, message;
    private double value;
    private int icon, bg;

    public ItemInfo(String id, String categoryID, String name, String date, String time,
                    double value, String currency, int icon, int bg, String message) {
        this.id = id;
        this.categoryID = categoryID;
        this.name = name;
        this.date = date;
        this.time = time;
        this.value = value;
        this.currency = currency;
        this.icon = icon;
        this.bg = bg;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public int getIcon() {
        return icon;
    }

    public int getBg() {
        return bg;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
