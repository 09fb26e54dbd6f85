/*
 * Holds one budget record whose public fields Gson maps to upper-case JSON keys. The constructor
 * fills all seven fields, and after that any field except login can be reassigned directly.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemBudget {

    @Expose
    @SerializedName("UID")
    public final String login;
    @SerializedName("ID")
    public String ID;
    @SerializedName("ID_CATEGORY")
    public String ID_CATEGORY;
    @SerializedName("VALUE")
    public double VALUE;
    @SerializedName("DATE")
    public String DATE;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * Login is the second parameter even though it is declared first, so keep the ID-then-login
     * order when calling.
     */
    public ItemBudget(String ID, String login, String id_category, double VALUE, String DATE, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.login = login;
        this.ID_CATEGORY = id_category;
        this.VALUE = VALUE;
        this.DATE = DATE;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;

    }

}
