/*
 * Holds one tag record in private fields that Gson maps to upper-case JSON keys and that callers
 * reach through getters and setters. Login has a getter but no setter, so it keeps the
 * constructor's value.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemTags {

    @SerializedName("ID")
    private String ID;
    @SerializedName("NAME")
    private String NAME;
    @SerializedName("STATUS")
    private int STATUS;
    @SerializedName("DATA_UP")
    private String DATA_UP;
    @Expose
    @SerializedName("UID")
    private String login;


    /**
     * Login is the second parameter although declared last; with three Strings up front, swapping
     * ID and login still compiles.
     */
    public ItemTags(String ID, String login, String NAME, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.NAME = NAME;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;
        this.login = login;

    }

    public void setID(String ID) { this.ID = ID;}
    public void setNAME(String NAME) { this.NAME = NAME;}
    public void setSTATUS(int STATUS) { this.STATUS = STATUS;}
    public void setDATA_UP(String DATA_UP) {this.DATA_UP = DATA_UP;}
    public String getID() {
        return ID;
    }
    public String getNAME() {return NAME;}
    public int getSTATUS() {return STATUS;}
    public String getDATA_UP() {return DATA_UP;}
    public String getLogin() {return login;}

}
