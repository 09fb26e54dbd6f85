/*
 * Row for a push notification: it keeps the common Item data and also stores a package string,
 * which it exposes through Package.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public class ItemListPush extends Item implements Package {
    private String pack;

    /**
     * pack is the fourth argument, before adress. ItemListPushTemplate takes adress first, so
     * positional calls must follow each constructor's own order. pack is kept here and is not
     * passed to Item.
     */
    public ItemListPush(Class<?> clazz, String value, String id, String pack, String adress, String message, long date, String idParse, String idTemplate, ItemCategories itemPurse, ItemCategory itemCategory, String idSubcategory, String subcategoryName, String textPurse, String text, boolean read, ItemTextParseCS itemParse, List<ItemMenu> itemMenus) {
        super(clazz,value,id, adress, message, date, idParse, idTemplate, itemPurse, itemCategory, idSubcategory,subcategoryName, textPurse,text, read, itemParse, itemMenus);
        this.pack=pack;
    }

    @Override
    public String getPackage() {
        return pack;
    }
}
