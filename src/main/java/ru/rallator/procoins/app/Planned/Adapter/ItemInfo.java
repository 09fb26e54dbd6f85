package ru.rallator.procoins.app.Planned.Adapter;

import android.content.Context;

/**
 * A planned operation row: the repeat list's row (repeat.Adapter.ItemInfo) without period,
 * interest or weekdays.
 */
public class ItemInfo extends ru.rallator.procoins.app.repeat.Adapter.ItemInfo implements item {

    public ItemInfo(Context context, String id, String categoryID, String name, String subcategory, String description,
                    String[] tags, String date, double value, boolean minus, String currency, String type,
                    int ivIcon, int bg, boolean photo) {
        super(context, id, categoryID, name, subcategory, description, tags, date, value, minus, currency, type,
                ivIcon, bg, 0, false, "", new String[0], photo);
    }
}
