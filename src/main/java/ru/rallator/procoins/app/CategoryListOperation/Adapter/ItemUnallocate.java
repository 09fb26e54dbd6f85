/*
 * Holds one operation that is not allocated to a category, shown as a parent row with no children.
 * The constructor arguments are stored as given. The display name, divider colour and question
 * icon come from resources, so every such row has the same name and look whatever its category.
 */
package ru.rallator.procoins.app.CategoryListOperation.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;

public class ItemUnallocate implements Item {

    private Context context;
    private String id, category, description, currency, date, name;
    private int color;
    private double value;
    private Drawable icon;

    public ItemUnallocate(Context context, String id, String category, String description,
                          double value, String currency, String date) {
        this.context = context;
        this.id = id;
        this.category = category;
        this.description = description;
        this.value = value;
        this.currency = currency;
        this.date = date;
        // The name is a fixed string resource rather than the category argument, which is kept
        // separately in category.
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
    public Type selection() {
        return Type.Unallocate;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public List<ItemOperation> getChildList() {
        // A new empty list is returned on each call, so this row has no children to expand.
        return new ArrayList<>();
    }
}
