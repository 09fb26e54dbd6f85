/*
 * Holds one percent record whose public fields Gson maps to upper-case JSON keys. The constructor
 * sets all seven fields, and all except the final login can be reassigned later.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemPercent {

    @SerializedName("ID")
    public String ID;
    @Expose
    @SerializedName("UID")
    public final String login;
    @SerializedName("TRANSACTION_ID")
    public String TRANSACTION_ID;
    /**
     * PERCENT is stored as given, without any range check.
     */
    @SerializedName("PERCENT")
    public double PERCENT;
    @SerializedName("PERIOD")
    public String PERIOD;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * Login comes second here even though it is declared second as well; TRANSACTION_ID follows
     * it, unlike the declaration order in ItemJob.
     */
    public ItemPercent(String ID, String login, String TRANSACTION_ID, double PERCENT, String PERIOD, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.login = login;
        this.TRANSACTION_ID = TRANSACTION_ID;
        this.PERCENT = PERCENT;
        this.PERIOD = PERIOD;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;
    }

}
