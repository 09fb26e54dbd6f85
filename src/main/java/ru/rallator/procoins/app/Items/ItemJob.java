/*
 * Holds one job record whose public fields Gson maps to upper-case JSON keys. The constructor sets
 * all seven fields, and every field except the final login stays open to direct reassignment
 * afterwards.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemJob {

    @SerializedName("ID")
    public String ID;
    @SerializedName("TRANSACTION_ID")
    public String TRANSACTION_ID;
    @Expose
    @SerializedName("UID")
    public final String login;
    @SerializedName("DATA")
    public String DATA;
    @SerializedName("DAY_OF_WEEK")
    public String DAY_OF_WEEK;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * Five of the seven parameters are Strings in a row, so swapping two of them compiles without
     * error and silently stores the wrong value.
     */
    public ItemJob(String ID, String TRANSACTION_ID, String login, String DATA, String DAY_OF_WEEK, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.TRANSACTION_ID = TRANSACTION_ID;
        this.login = login;
        this.DATA = DATA;
        this.DAY_OF_WEEK = DAY_OF_WEEK;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;
    }

}
