/*
 * Describes one operation row: the constructor sets every value once, and the getters return them
 * with name, icon resource and colour already chosen for display. It reports Type.Operation,
 * returns a new empty child list on each call and never starts expanded. The adapter reads type,
 * childID, tags, minus and photo to choose the row's label, sign, colour and visible extras.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemOperation implements Item {

    private Context context;
    private String id;
    private String category;
    private String categoryType;
    private String fromcategory;
    private String fromcategoryType;
    private String subcategory;
    private String description;
    /**
     * Shown with its currency through DoubleValue; the displayed sign comes from minus, not from
     * this number.
     */
    private double value;
    private String currency;
    private String date;
    private String type;
    /**
     * Must be non-null, since the adapter reads its length before any null check.
     */
    private String[] tags;
    /**
     * Compared with "0" for debt types to tell a top-level debt from a child debt; must be
     * non-null for those types.
     */
    private String childID;

    private String name;
    /**
     * Drawable resource id passed to setImageResource.
     */
    private int icon;
    /**
     * Colour int used for both stops of the round icon background.
     */
    private int color;
    /**
     * Chooses the "- " or "+ " prefix and red or green text.
     */
    private boolean minus;
    private boolean photo;

    /**
     * The argument order differs from the field order: name, icon and colour follow categoryType,
     * and childID comes before tags.
     */
    public ItemOperation(Context context, String id, String category, String categoryType, String name, int icon, int color, String fromcategory, String fromcategoryType, String subcategory, String description, double value, String currency, String date, String type, String childID, String[] tags, boolean photo, boolean minus) {
        this.context = context;
        this.id = id;
        this.category = category;
        this.fromcategory = fromcategory;
        this.categoryType = categoryType;
        this.fromcategoryType = fromcategoryType;
        this.subcategory = subcategory;
        this.description = description;
        this.value = value;
        this.currency = currency;
        this.date = date;
        this.type = type;
        this.tags = tags;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.photo = photo;
        this.minus = minus;
        this.childID = childID;
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getFromcategory() {
        return fromcategory;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getDescription() {
        return description;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String[] getTags() {
        return tags;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getFromcategoryType() {
        return fromcategoryType;
    }

    public boolean isMinus() {
        return minus;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public boolean isPhoto() {
        return photo;
    }

    public String getChildID() {
        return childID;
    }

    @Override
    public Type selection() {
        return Type.Operation;
    }

    @Override
    public List<ItemOperation> getChildList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }


}
