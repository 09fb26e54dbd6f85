/*
 * SMS row that carries an ItemNotification through Template but, unlike ItemListPushTemplate, has
 * no package string.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public class ItemListSmsTemplate extends Template{

    /**
     * itemNotification comes first. The rest follow Item's order exactly and are passed straight
     * through.
     */
    public ItemListSmsTemplate(ItemNotification itemNotification,Class<?> clazz,String value, String id, String adress, String message, long date, String idParse, String idTemplate, ItemCategories itemPurse, ItemCategory itemCategory, String idSubcategory, String subcategoryName, String textPurse, String text, boolean read, ItemTextParseCS itemParse, List<ItemMenu> itemMenus) {
        super(itemNotification, clazz, value, id, adress,message,date,idParse,idTemplate,itemPurse,itemCategory, idSubcategory, subcategoryName, textPurse,text, read, itemParse, itemMenus);
    }
}
