/*
 * Row model for a single operation, storing category and source-category data, amount, currency,
 * date, tags and display attributes exactly as passed in. It reports Type.Operation and never has
 * children of its own. It therefore appears either as a top-level row or as one of the children an
 * ItemSplit exposes.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemOperation implements Item {
    private Context context;
    private String id;
    private String category;
    private String fromcategory;
    private String categoryType;
    private String fromcategoryType;
    private String subcategory;
    private String description;
    private double value;
    private String currency;
    private String date;
    private String type;
    private String[] tags;
    private boolean minus;
    private int color;
    private int icon;
    private String name;
    private String childID;
    private boolean photo;

    /**
     * Argument order differs from the field names: cat_name fills name, cat_logo fills icon and
     * cat_color fills color, and childID comes after type but is stored last. No value is checked,
     * so nulls pass straight through to the getters.
     */
    public ItemOperation(Context context, String id, String category, String categoryType, String cat_name, int cat_logo, int cat_color, String fromcategory, String fromcategoryType, String subcategory, String description, double value, String currency, String date, String type, String childID, String[] tags, boolean photo, boolean minus) {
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
        this.name = cat_name;
        this.icon = cat_logo;
        this.color = cat_color;
        this.photo = photo;
        this.minus = minus;
        this.childID = childID;
    }

    /**
     * Returns the context given at construction; this class only stores it.
     */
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

    /**
     * Returns the stored array itself, so a caller that edits its elements changes this
     * operation's tags.
     */
    public String[] getTags() {
        return tags;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getFromcategoryType() {
        return fromcategoryType;
    }

    /**
     * The sign is kept as this separate flag; value is stored as given and is not negated by this
     * class.
     */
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
    public Item.Type selection() {
        return Item.Type.Operation;
    }

    /**
     * A new empty list on every call means an operation row has nothing to expand.
     */
    @Override
    public List<ItemOperation> getChildList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
