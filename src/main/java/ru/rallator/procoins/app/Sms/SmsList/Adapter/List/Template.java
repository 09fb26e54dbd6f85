/*
 * An Item that also carries an ItemNotification, set once in the constructor and readable through
 * getItemNotification. It is the base of both template row types. It is not abstract, so it can
 * also be created directly without a package string.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemNotification;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public class Template extends Item {

    private ItemNotification itemNotification;

    /**
     * The ItemNotification comes first. The remaining arguments go to Item unchanged and in Item's
     * order.
     */
    public Template(ItemNotification itemNotification, Class<?> clazz, String value, String id, String adress, String message, long date, String idParse, String idTemplate, ItemCategories itemPurse, ItemCategory itemCategory, String idSubcategory, String subcategoryName, String textPurse, String text, boolean read, ItemTextParseCS itemParse, List<ItemMenu> itemMenus) {
        super(clazz,value, id, adress,message,date,idParse,idTemplate,itemPurse,itemCategory, idSubcategory,subcategoryName, textPurse,text, read, itemParse, itemMenus);
        this.itemNotification=itemNotification;
    }

    public ItemNotification getItemNotification() {
        return itemNotification;
    }
}
