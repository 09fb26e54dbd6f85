/*
 * Holds one debt operation shown as an expandable header row: its amounts, dates, category look
 * and child rows. The adapter tells it apart from separators because isType returns 1. setItem
 * copies edited data from another header and recomputes the remaining amount from this header's
 * own children. It then reloads the name, icon and color from tb_category for the current user,
 * choosing the source or target category by type.
 */
package ru.rallator.procoins.app.CategoryDebtListOperation.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class ItemHeader implements item{

    /**
     * Both categoryID and fromcategoryID are kept; setItem picks which one supplies the displayed
     * name, icon and color.
     */
    private String name, id, categoryID, fromcategoryID, detail, type, currency, dateFrom, dateTo;
    /**
     * ivIcon is a drawable resource id and bg a color int; setCategory overwrites both when a
     * category row is found.
     */
    private int ivIcon, bg;
    /**
     * value is the operation amount; setItem recomputes valueLeft from the new value and this
     * header's children.
     */
    private double value, valueLeft;
    private boolean minus, close;
    /**
     * Child rows shown under this header when it is expanded; getChildList returns this same list
     * and valueLeft() sums it.
     */
    private List<ItemChild> itemChild;
    /**
     * Needed by setCategory for the database helper, the current user and the resource lookup.
     */
    private Context context;

    public ItemHeader(Context context, String id, String categoryID, String fromcategoryID, String name, String detail, String dateFrom, String dateTo, double value, double valueLeft, String currency, boolean minus, boolean close, String type, int ivIcon, int bg, List<ItemChild> itemChild) {
        this.context = context;
        this.name = name;
        this.id = id;
        this.categoryID = categoryID;
        this.fromcategoryID = fromcategoryID;
        this.detail = detail;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.value = value;
        this.valueLeft = valueLeft;
        this.currency = currency;
        this.minus = minus;
        this.close = close;
        this.type = type;
        this.ivIcon = ivIcon;
        this.bg = bg;
        this.itemChild = itemChild;
    }


    public String getName() {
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

    public double getValueLeft() {
        return valueLeft;
    }

    public void setValueLeft(double valueLeft) {
        this.valueLeft = valueLeft;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean getMinus() {
        return minus;
    }

    public boolean getClose() {
        return close;
    }

    public String getDetail() {
        return detail;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getFromcategoryID() {
        return fromcategoryID;
    }

    public void setFromcategoryID(String fromcategoryID) {
        this.fromcategoryID = fromcategoryID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIcon() {
        return ivIcon;
    }

    public int getBg() {
        return bg;
    }

    @Override
    public int isType() {
        // 1 marks a header; ItemSeperator returns 0, which lets the adapter choose the row layout.
        return 1;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public String getId() {
        return id;
    }

    @Override
    public List<ItemChild> getChildList() {
        return itemChild;
    }

    /**
     * Copies the amounts, dates and both category ids from val, but keeps this header's id, type,
     * close flag and children.
     */
    public void setItem(ItemHeader val){
        value = val.getValue();
        detail = val.getDetail();
        dateFrom = val.getDateFrom();
        dateTo = val.getDateTo();
        // Adds this header's own child values to val's amount, not val's children: value 100 with
        // children -30 and -20 gives 100 - (-50 * -1) = 50.
        valueLeft = val.getValue() - (valueLeft() * -1);

        fromcategoryID = val.fromcategoryID;
        this.categoryID = val.categoryID;
        // The choice tests this header's type, not val's: a type containing debt_purse shows the
        // source category, and any other type shows the target one.
        setCategory(type.contains("debt_purse") ? val.fromcategoryID : val.categoryID);

    }

    /**
     * Copies only the close flag; everything else stays as it is.
     */
    public void setClosed(ItemHeader val){
        this.close = val.close;
    }

    /**
     * Sums the values of all children; an empty list gives 0.
     */
    private double valueLeft(){
        double res = 0;
        for(ItemChild val : itemChild){
            res += val.getValue();
        }
        return res;
    }

    // Loads name, icon and color of the given category for the current user
    private void setCategory(String categoryID){
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT name, icon, color FROM tb_category WHERE login = ? and id = ?", new String[] {
                User.getInstance(context).getUser().getId(),
                categoryID });
        // When no row matches both the user and the id, the previous name, icon and color stay in
        // place.
        if (cursor.moveToFirst()){
            name = cursor.getString(0);
            // getIdentifier turns the stored icon name into a drawable id in the app package and
            // returns 0 if no such drawable exists.
            ivIcon = context.getResources().getIdentifier(cursor.getString(1), "drawable", "ru.rallator.procoins.app");
            bg = cursor.getInt(2);
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }
}
