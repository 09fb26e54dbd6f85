/*
 * Holds one category record whose public fields are all marked @Expose, so a Gson instance that
 * requires that annotation still maps every one of them to its upper-case JSON key. It implements
 * ItemCategories, so an adapter holding mixed items can call getType and get the Category constant
 * back. setCategory overwrites this instance in place with another category's values, so holders
 * of this reference see the new contents without swapping objects.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.rallator.procoins.app.Sms.SmsList.Adapter.ItemCategories;

public class ItemCategory implements ItemCategories {

    @Expose
    @SerializedName("ID")
    public String ID;
    @Expose
    @SerializedName("UID")
    public String login;
    @Expose
    @SerializedName("TYPE")
    public String TYPE;
    @Expose
    @SerializedName("SUBTYPE")
    public String SUBTYPE;
    @Expose
    @SerializedName("ICON")
    public String ICON;
    @Expose
    @SerializedName("VALUE")
    public double VALUE;
    @Expose
    @SerializedName("VALUE_LIMIT")
    public double VALUE_LIMIT;
    @Expose
    @SerializedName("CURRENCY")
    public String CURRENCY;
    @Expose
    @SerializedName("MULTICURRENCY")
    public int MULTICURRENCY;
    @Expose
    @SerializedName("STATUS")
    public int STATUS;
    @Expose
    @SerializedName("NAME")
    public String NAME;
    @Expose
    @SerializedName("COLOR")
    public int COLOR;
    @Expose
    @SerializedName("COLOR_FALSE")
    public String COLOR_FALSE;
    @Expose
    @SerializedName("PHONE")
    public String PHONE;
    @Expose
    @SerializedName("POSITION")
    public int POSITION;
    @Expose
    @SerializedName("SHOW_IN_REPORT")
    public int SHOW_IN_REPORT;
    @Expose
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * The parameters follow the field declaration order exactly. A new field must be added both
     * here and in setCategory, or copies will lose it.
     */
    public ItemCategory(String ID, String login, String TYPE, String SUBTYPE, String ICON, double VALUE, double VALUE_LIMIT, String CURRENCY, int MULTICURRENCY, int STATUS, String NAME, int COLOR, String COLOR_FALSE, String PHONE, int POSITION, int SHOW_IN_REPORT, String DATA_UP) {
        this.ID = ID;
        this.login = login;
        this.TYPE = TYPE;
        this.SUBTYPE = SUBTYPE;
        this.ICON = ICON;
        this.VALUE = VALUE;
        this.VALUE_LIMIT = VALUE_LIMIT;
        this.CURRENCY = CURRENCY;
        this.MULTICURRENCY = MULTICURRENCY;
        this.STATUS = STATUS;
        this.NAME = NAME;
        this.COLOR = COLOR;
        this.COLOR_FALSE = COLOR_FALSE;
        this.PHONE = PHONE;
        this.POSITION = POSITION;
        this.SHOW_IN_REPORT = SHOW_IN_REPORT;
        this.DATA_UP = DATA_UP;
    }

    /**
     * Copies all seventeen fields from the argument. Later reassignments on the source do not
     * reach this object, because the Strings are immutable and the numbers are copied by value. A
     * null argument throws NullPointerException on the first field read.
     */
    public void setCategory(ItemCategory category){
        this.ID = category.ID;
        this.login = category.login;
        this.TYPE = category.TYPE;
        this.SUBTYPE = category.SUBTYPE;
        this.ICON = category.ICON;
        this.VALUE = category.VALUE;
        this.VALUE_LIMIT = category.VALUE_LIMIT;
        this.CURRENCY = category.CURRENCY;
        this.MULTICURRENCY = category.MULTICURRENCY;
        this.STATUS = category.STATUS;
        this.NAME = category.NAME;
        this.COLOR = category.COLOR;
        this.COLOR_FALSE = category.COLOR_FALSE;
        this.PHONE = category.PHONE;
        this.POSITION = category.POSITION;
        this.SHOW_IN_REPORT = category.SHOW_IN_REPORT;
        this.DATA_UP = category.DATA_UP;
    }
    /**
     * This is the only single-field setter; every other field is public and assigned directly.
     */
    public void setCURRENCY(String cur) { this.CURRENCY = cur;}

    /**
     * Returns the same constant whatever the field values, which lets a list adapter tell category
     * entries apart from other ItemCategories kinds.
     */
    @Override
    public ItemCategories.Type getType() {
        return ItemCategories.Type.Category;
    }

}
