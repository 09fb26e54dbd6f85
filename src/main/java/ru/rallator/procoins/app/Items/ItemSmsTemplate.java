/*
 * Holds one SMS template record whose public fields Gson maps to upper-case JSON keys. The final
 * login is the only field that is fixed after construction.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemSmsTemplate {

    @Expose
    @SerializedName("UID")
    public final String login;
    @SerializedName("ID")
    public String ID;
    @SerializedName("ID_CATEGORY")
    public String ID_CATEGORY;
    @SerializedName("FROM_NAME")
    public String FROM_NAME;
    @SerializedName("NAME_CARD")
    public String NAME_CARD;
    @SerializedName("TEXT")
    public String TEXT;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    /**
     * Six String parameters precede STATUS, so a swapped pair, for example FROM_NAME and
     * NAME_CARD, compiles silently.
     */
    public ItemSmsTemplate(String ID, String login, String ID_CATEGORY, String FROM_NAME, String NAME_CARD, String TEXT, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.login = login;
        this.ID_CATEGORY = ID_CATEGORY;
        this.FROM_NAME = FROM_NAME;
        this.NAME_CARD = NAME_CARD;
        this.TEXT = TEXT;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;

    }

}
