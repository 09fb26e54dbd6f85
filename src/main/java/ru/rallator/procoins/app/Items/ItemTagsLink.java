/*
 * Holds one link record that pairs an operation ID with a tag ID in private fields, mapped by Gson
 * to upper-case JSON keys. Both IDs are plain strings, and nothing here checks that either refers
 * to an existing record. Every field except login has a setter, so one instance can be re-pointed
 * in place.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemTagsLink {

    @SerializedName("ID")
    private String ID;
    @SerializedName("ID_OPERATION")
    private String ID_OPERATION;
    @SerializedName("ID_TAG")
    private String ID_TAG;
    @SerializedName("STATUS")
    private int STATUS;
    @SerializedName("DATA_UP")
    private String DATA_UP;
    @Expose
    @SerializedName("UID")
    private String login;

    /**
     * ID_OPERATION and ID_TAG are adjacent String parameters, so passing them in the wrong order
     * compiles and links the tag ID as the operation.
     */
    public ItemTagsLink(String ID, String login, String ID_OPERATION, String ID_TAG, int STATUS, String DATA_UP) {
        this.ID = ID;
        this.ID_OPERATION = ID_OPERATION;
        this.ID_TAG = ID_TAG;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;
        this.login = login;

    }

    /**
     * The setters assign without any check, so null or an unknown ID is stored as given.
     */
    public void setID(String ID) { this.ID = ID;}
    public void setID_TAG(String ID_TAG) { this.ID_TAG = ID_TAG;}
    public void setSTATUS(int STATUS) { this.STATUS = STATUS;}
    public void setID_OPERATION(String ID_OPERATION) {this.ID_OPERATION = ID_OPERATION;}
    public void setDATA_UP(String DATA_UP) {this.DATA_UP = DATA_UP;}
    public String getID() {return ID;}
    public String getID_TAG() {return ID_TAG;}
    public String getID_OPERATION() {return ID_OPERATION;}
    public int getSTATUS() {return STATUS;}
    public String getDATA_UP() {return DATA_UP;}
    public String getLogin() {return login;}

}
