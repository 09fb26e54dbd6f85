/*
 * Concrete SMS row that adds no fields or behaviour to Item. Unlike ItemListPush, it does not
 * implement Package, so it carries no package string.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public class ItemListSms extends Item {

    /**
     * Passes every argument to Item unchanged and in the same order.
     */
    public ItemListSms(Class<?> clazz,String value,String id, String adress, String message, long date, String idParse, String idTemplate, ItemCategories itemPurse, ItemCategory itemCategory, String idSubcategory, String subcategoryName, String textPurse, String text, boolean read, ItemTextParseCS itemParse, List<ItemMenu> itemMenus) {
        super(clazz,value, id, adress,message,date,idParse,idTemplate,itemPurse,itemCategory, idSubcategory,subcategoryName, textPurse, text, read, itemParse, itemMenus);
    }
}
