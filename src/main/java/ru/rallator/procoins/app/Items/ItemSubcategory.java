/*
 * Holds one subcategory record whose public fields Gson maps to upper-case JSON keys. It points to
 * its parent through CATEGORY_ID, a plain string that nothing here checks against an existing
 * category.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemSubcategory {

    @SerializedName("ID")
    public String ID;
    @Expose
    @SerializedName("UID")
    public final String login;
    @SerializedName("NAME")
    public String NAME;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("CATEGORY_ID")
    public String CATEGORY_ID;
    @SerializedName("POSITION")
    public int POSITION;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * Login is second here although declared second, while CATEGORY_ID comes after STATUS in the
     * parameter list.
     */
    public ItemSubcategory(String ID, String login, String NAME, int STATUS, String CATEGORY_ID, int POSITION, String DATA_UP) {
        this.ID = ID;
        this.login = login;
        this.NAME = NAME;
        this.STATUS = STATUS;
        this.CATEGORY_ID = CATEGORY_ID;
        this.POSITION = POSITION;
        this.DATA_UP = DATA_UP;

    }

}
