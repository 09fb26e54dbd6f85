/*
 * Holds one SMS parse record whose public fields Gson maps to upper-case JSON keys. It stores each
 * category and subcategory both by ID and by text, and nothing here keeps the two forms in step.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemSmsParse {

    @Expose
    @SerializedName("UID")
    public final String login;
    @SerializedName("ID")
    public String ID;
    @SerializedName("TYPE")
    public String TYPE;
    @SerializedName("ID_CATEGORY")
    public String ID_CATEGORY;
    @SerializedName("ID_SUBCATEGORY")
    public String ID_SUBCATEGORY;
    @SerializedName("TEXT_CATEGORY")
    public String TEXT_CATEGORY;
    @SerializedName("TEXT_SUBCATEGORY")
    public String TEXT_SUBCATEGORY;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * Login is the second parameter. The four consecutive String parameters from ID_CATEGORY to
     * TEXT_SUBCATEGORY can be swapped without a compile error, so keep the IDs before the texts.
     */
    public ItemSmsParse(String ID, String login, String TYPE, String ID_CATEGORY, String ID_SUBCATEGORY, String TEXT_CATEGORY, String TEXT_SUBCATEGORY, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.login = login;
        this.TYPE = TYPE;
        this.ID_CATEGORY = ID_CATEGORY;
        this.ID_SUBCATEGORY = ID_SUBCATEGORY;
        this.TEXT_CATEGORY = TEXT_CATEGORY;
        this.TEXT_SUBCATEGORY = TEXT_SUBCATEGORY;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;

    }

}
