/*
 * Holds one notification row for the expandable list: the raw message with its sender and time,
 * the results of parsing it (value, parser and template ids, operation kind, account holder, note
 * texts) and the child menu rows shown when the row expands. Subclasses add only a package string
 * or an ItemNotification, so all shared data enters through this constructor. For the list library
 * it reports its menu list as children, always starts collapsed, and answers false to filter.
 */
package ru.rallator.procoins.app.Sms.SmsList.Adapter.List;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;
import ru.rallator.procoins.app.Sms.SmsList.Units.ItemTextParseCS;

public abstract class Item implements Parent<ItemMenu>, sms {

    private String adress;
    private Class<?> clazz;
    private String value;//Значение
    private String id;//Номер смс
    private String idParse;//Идентификатор парсера COIN
    private String message;//Текст СМС - Уведомления
    private long date;// дата СМС
    private String idSubcategory; //Id Вида операции
    private String subcategoryName;//Вид операции, будет отображаться
    private String textPurse;//Текст для заметки
    private String text;
    private String idTemplate;
    private ItemCategories itemPurse;//счёт\агрегация\конверт\...
    private ItemCategory itemCategory;//класс для работы с данными счёта\агрегация\конверт\...
    private boolean read;
    private ItemTextParseCS itemParse;
    private List<ItemMenu> itemMenus;

    /**
     * Stores every argument as given, with no checks. The itemMenus list is kept by reference, so
     * later changes the caller makes to that list show up in getChildList.
     */
    public Item(Class<?> clazz, String value, String id, String adress, String message, long date, String idParse, String idTemplate, ItemCategories itemPurse, ItemCategory itemCategory, String idSubcategory, String subcategoryName, String textPurse, String text, boolean read, ItemTextParseCS itemParse, List<ItemMenu> itemMenus) {
        this.clazz = clazz;
        this.value = value;
        this.id = id;
        this.adress = adress;
        this.message = message;
        this.read = read;
        this.date = date;
        this.idParse = idParse;
        this.idTemplate = idTemplate;
        this.itemPurse = itemPurse;
        this.itemCategory = itemCategory;
        this.idSubcategory = idSubcategory;
        this.subcategoryName = subcategoryName;
        this.textPurse = textPurse;
        this.text = text;
        this.itemParse = itemParse;
        this.itemMenus = itemMenus;
    }

    /**
     * Returns the class passed to the constructor, not this object's runtime class from getClass.
     */
    public Class<?> getaClass() {
        return clazz;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getAdress() {
        return adress;
    }

    public String getMessage() {
        // Each "\n" or "\r\n" becomes one space, so "Card\r\nPaid 100" gives "Card Paid 100". A
        // lone "\r" is kept, and the stored message is unchanged.
        return message.replaceAll("\n|\r\n", " ");
    }

    public long getDate() {
        return date;
    }

    public ItemCategories getItemPurse() {
        return itemPurse;
    }

    public ItemCategory getItemCategory() {
        return itemCategory;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public String getIdSubcategory() {
        return idSubcategory;
    }

    public String getTextPurse() {
        return textPurse;
    }

    public String getText() {
        return text;
    }

    public String getIdParse() {
        return idParse;
    }

    public String getIdTemplate() {
        return idTemplate;
    }

    public String getValue() {
        return value;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * read is one of the few fields that can change after construction, along with id, message,
     * date and value.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ItemTextParseCS getItemParse() {
        return itemParse;
    }

    @Override
    public List<ItemMenu> getChildList() {
        return itemMenus;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every row is drawn collapsed until the user expands it.
        return false;
    }

    @Override
    public boolean filter() {
        // false marks this as an ordinary message row.
        return false;
    }
}
