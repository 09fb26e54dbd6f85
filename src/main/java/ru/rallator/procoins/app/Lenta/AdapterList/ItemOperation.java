/*
 * Holds the display data for one operation row, together with a Context used to reload category
 * details. Adapter reads the getters to fill a row and to choose its sign, color, label and
 * preview screen. setItem copies the editable fields from another instance, resolves the
 * subcategory through MyApplication, then calls setCategory. setCategory replaces the name, icon
 * and background color from tb_category for the current user.
 */
package ru.rallator.procoins.app.Lenta.AdapterList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class ItemOperation {
    private String categoryID;
    private String id;
    private String date;
    private String currency;
    private String name;
    private String description;
    private String[] tags;
    private String fromcategory;
    /**
     * Direction flag: Adapter colors the amount red when this is true, and ItemSeperator subtracts
     * the amount from its total.
     */
    private boolean minus;
    /**
     * Adapter treats "0" on debt_profit and debt_purse types as the debt itself and any other
     * value as a payment of it.
     */
    private String childID;
    private String type;
    private String subcategory;

    /**
     * Drawable resource id resolved by name in setCategory; bg is a color int used as the icon's
     * solid background.
     */
    private int ivIcon;
    private double value;
    private int bg;
    private Context context;
    private boolean photo;

    public ItemOperation(Context context, String id, String categoryID, String name, String subcategory, String[] tags, String fromcategory, String description, String date, double value, boolean minus, String currency, String type, int ivIcon, int bg, String childID, boolean photo) {
        this.context = context;
        this.name = name;
        this.id = id;
        this.categoryID = categoryID;
        this.subcategory = subcategory;
        this.fromcategory = fromcategory;
        this.childID = childID;
        this.description = description;
        this.tags = tags;
        this.date = date;
        this.value = value;
        this.currency = currency;
        this.type = type;
        this.minus = minus;
        this.ivIcon = ivIcon;
        this.bg = bg;
        this.photo = photo;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean getMinus() {
        return minus;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getCurrency() {
        return currency;
    }

    public String getChildID() {
        return childID;
    }

    public String[] getTags() {
        return tags;
    }

    public String getFromcategory() {
        return fromcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public int getIcon() {
        return ivIcon;
    }


    public int getBg() {
        return bg;
    }

    public String getId() {
        return id;
    }

    public boolean isPhoto() {
        return photo;
    }

    /**
     * Keeps the id, type, currency, minus flag and childID of this instance and takes the other
     * fields from item. The subcategory is first copied as is and then replaced by the lookup
     * below. For the name, icon and background color, item's values are not copied; they come only
     * from setCategory.
     */
    public void setItem(ItemOperation item) {
        this.fromcategory = item.fromcategory;
        this.subcategory = item.subcategory;
        this.description = item.description;
        this.value = item.value;
        this.date = item.date;
        this.tags = item.tags;
        this.photo = item.photo;
        //отсюда вытаскиваем через ID базы подкатегорию, имя категории и иконку
        subcategory = MyApplication.getSubcategory(context, item.subcategory);
        setCategory(item.categoryID);
    }

    /**
     * The query is parameterised by the current user's id and categoryID. With no matching row,
     * the name, icon and background color keep their previous values. getIdentifier returns 0 when
     * no drawable has the stored name.
     */
    private void setCategory(String categoryID) {
        DBHelper DBHelper = ru.rallator.procoins.app.Other.DB.DBHelper.getInstance(context);
        SQLiteDatabase database = DBHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select name, icon, color from tb_category where login = ? and id = ?",
                new String[]{User.getInstance(context).getUser().getId(), categoryID});
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
            ivIcon = context.getResources().getIdentifier(cursor.getString(1), "drawable", "ru.rallator.procoins.app");
            bg = cursor.getInt(2);
        }
        cursor.close();
    }
}
