/*
 * Holds one template record. Some fields are mapped to upper-case JSON keys, while POSITION, icon
 * and bg are plain fields. NAME is the only field with a setter; the others are public or private
 * and read through getters, with icon and bg fixed after construction.
 */
package ru.rallator.procoins.app.Items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemTemplate {

    @SerializedName("ID")
    public String ID;
    @Expose
    @SerializedName("UID")
    private String login;
    @SerializedName("NAME")
    public String NAME;
    @SerializedName("TRANSACTION_ID")
    public String TRANSACTION_ID;
    @SerializedName("STATUS")
    public int STATUS;
    @SerializedName("DATA_UP")
    public String DATA_UP;

    public int POSITION;
    private int icon;
    private int bg;

    /**
     * STATUS and POSITION are adjacent ints, and so are icon and bg, so a swapped pair compiles
     * without error. DATA_UP sits between the two int pairs.
     */
    public ItemTemplate(String ID, String login, String NAME, String TRANSACTION_ID, int STATUS, int POSITION, String DATA_UP, int icon, int bg) {
        this.ID = ID;
        this.login = login;
        this.NAME = NAME;
        this.TRANSACTION_ID = TRANSACTION_ID;
        this.STATUS = STATUS;
        this.DATA_UP = DATA_UP;
        this.POSITION = POSITION;
        this.icon = icon;
        this.bg = bg;

    }

    public void setName(String name) { this.NAME = name;}
    public String getId() {return ID;}
    public String getName() {return NAME;}
    /**
     * The getter is named getUidTransaction but returns TRANSACTION_ID.
     */
    public String getUidTransaction() {return TRANSACTION_ID;}
    public String getLogin() {return login;}
    public int getStatus() {return STATUS;}
    public int getPosition() {return POSITION;}
    public String getData_up() {return DATA_UP;}
    public int getIcon() {return icon;}
    public int getBg() {return bg;}
}
