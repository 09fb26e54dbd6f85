/*
 * Holds one repeating-transaction row for the repeat list and answers isSection() with false, so
 * Adapter binds it as an item. Most fields are fixed at construction and read through getters.
 * setItem copies the editable fields from another ItemInfo. It then reloads the name, icon and
 * background colour from tb_category for the current user and the new category id, which needs
 * context to be set.
 */
package ru.rallator.procoins.app.repeat.Adapter;

import android.content.Context;
import android.database.Cursor;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;

public class ItemInfo implements item {
    private Context context;
    /**
     * Adapter compares childID with "0" to tell a debt from its repayment.
     */
    private String name, id, childID,
            categoryID,
            subcategory,
            description;

    private String date;

    /**
     * Tag ids handed to TagsManager for drawing; an empty array hides the tag row.
     */
    private String[] tags;

    private double value;
    private String currency,
            type;
    private boolean minus;
    /**
     * ivIcon is a drawable resource id, and period selects the repeat label, 0 to 4 in Adapter.
     */
    private int ivIcon,
            period;
    private boolean percent;
    private boolean photo;
    /**
     * Colour int used as the icon's round background.
     */
    private int bg;
    /**
     * DayWeek enum names, read when period is 1.
     */
    private String[] day_of_week;

    public ItemInfo(Context context,
                    String id,
                    String categoryID,
                    String name,
                    String subcategory,
                    String description,
                    String[] tags,

                    String date,
                    double value,
                    boolean minus,
                    String currency,
                    String type,
                    int ivIcon,
                    int bg,
                    int period,
                    boolean percent,
                    String childID,
                    String[] day_of_week,
                    boolean photo
    ) {
        this.context = context;
        this.name = name;
        this.id = id;
        this.childID = childID;

        this.categoryID = categoryID;
        this.subcategory = subcategory;
        this.description = description;

        this.date = date;

        this.tags = tags;

        this.value = value;
        this.currency = currency;
        this.type = type;
        this.minus = minus;
        this.ivIcon = ivIcon;
        this.period = period;
        this.percent = percent;

        this.photo = photo;
        this.bg = bg;

        this.day_of_week = day_of_week;
    }

    public String getName() {
        return name;
    }

    public String getChildID() {
        return childID;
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

    public boolean isMinus() {
        return minus;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getCurrency() {
        return currency;
    }

    void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    void setDate(String date) {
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

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isPercent() {
        return percent;
    }

    public String[] getTags() {
        return tags;
    }

    public String[] getDayOfWeek() {
        return day_of_week;
    }

    public boolean isPhoto() {
        return photo;
    }

    /**
     * Copies subcategory, description, period, value, tags, date and photo; minus, currency, type,
     * childID and day_of_week keep their values. The tags array is assigned as is, not copied.
     */
    public void setItem(ItemInfo item) {
        this.subcategory = item.subcategory;
        this.description = item.description;
        this.period = item.period;
        this.value = item.value;
        this.tags = item.tags;
        this.date = item.date;
        this.photo = item.photo;

        setCategory(item.categoryID);
    }

    /**
     * Looks up the category row for the current user's login. If no row matches, name, icon and bg
     * keep their old values.
     */
    private void setCategory(String categoryId) {
        Cursor cursor = DBHelper.getInstance(context)
                .getReadableDatabase()
                .rawQuery("select name, icon, color from tb_category where login = ? and id = ?",
                        new String[]{User.getInstance (context).getUser().getId(), categoryId});

        // Only the first row is read. getIdentifier gives 0 if the icon column names no drawable
        // in the app package.
        if (cursor.moveToFirst()) {
            this.name  = cursor.getString (0);

            // set icon
            this.ivIcon = context.getResources().getIdentifier(cursor.getString(1), "drawable", "ru.rallator.procoins.app");

            // set background icon
            this.bg = cursor.getInt(2);
        }

        // Reached whether or not a row was found, so the cursor is closed in both cases.
        cursor.close();
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
