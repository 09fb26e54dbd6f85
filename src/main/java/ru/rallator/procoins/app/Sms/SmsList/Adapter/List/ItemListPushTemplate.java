/*
 * Push notification row that also carries an ItemNotification through Template, and exposes its
 * package string through Package.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public class ItemListPushTemplate extends Template implements Package {
    private String pack;

    /**
     * The order is itemNotification, then Item's arguments, with pack placed after adress. That
     * differs from ItemListPush, where pack comes before adress. pack is stored here only and is
     * not passed up the chain.
     */
    public ItemListPushTemplate(ItemNotification itemNotification, Class<?> clazz, String value, String id, String adress, String pack, String message, long date, String idParse, String idTemplate, ItemCategories itemPurse, ItemCategory itemCategory, String idSubcategory, String subcategoryName, String textPurse, String text, boolean read, ItemTextParseCS itemParse, List<ItemMenu> itemMenus) {
        super(itemNotification, clazz, value, id, adress, message, date, idParse, idTemplate, itemPurse, itemCategory, idSubcategory,subcategoryName, textPurse,text, read, itemParse, itemMenus);
        this.pack=pack;
    }

    @Override
    public String getPackage() {
        return pack;
    }
}
