/*
 * Row model for one operation without a category assignment, reporting Type.Unallocate with no
 * children. The caller supplies id, category, description, amount, currency and date. The
 * displayed name, color and icon are always read from app resources in the constructor, so every
 * such row looks the same whatever its category field holds.
 */
package ru.rallator.procoins.app.CategoryOperations.Adapter.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;

public class ItemUnallocate implements Item {
    private Context context;
    private String id;
    private String category;
    private String description;
    private double value;
    private String currency;
    private String date;
    private int color;
    private Drawable icon;
    private String name;

    /**
     * Unlike ItemOperation there is no sign flag; value is kept exactly as passed.
     */
    public ItemUnallocate(Context context, String id, String category, String description, double value, String currency, String date) {
        this.context = context;
        this.id = id;
        this.category = category;
        this.description = description;
        this.value = value;
        this.currency = currency;
        this.date = date;

        // These three lookups need a valid context at construction; afterward the values are
        // served from fields without touching resources again.
        this.name = context.getResources().getString(R.string.category_list1);
        this.color = context.getResources().getColor(R.color.divider_color);
        this.icon = context.getResources().getDrawable(R.drawable.ic_question);
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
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

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    @Override
    public Item.Type selection() {
        return Type.Unallocate;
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
