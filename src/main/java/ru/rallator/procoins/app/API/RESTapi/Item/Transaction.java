/*
 * Wraps a list of ItemTransaction entries with the tag, UID, BTN_SYNC and both session values,
 * under the JSON keys in its annotations; the constructor sets every field and always writes the
 * same fixed VERS string.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemTransaction;

public class Transaction {
    @SerializedName("tag")
    public String tag;

    @SerializedName("UID")
    private String UID;

    @SerializedName("VERS")
    private String v_api;

    @SerializedName("BTN_SYNC")
    private int BTN_SYNC;

    @SerializedName("session_id")
    private String session_id;

    @SerializedName("session_pc")
    private String session_pc;

    /**
     * Serialized under transactions as a JSON array, with one element per ItemTransaction in the
     * given list.
     */
    @SerializedName("transactions")
    private List<ItemTransaction> transactions;


    public Transaction(String UID, String tag, String session_id, String session_pc, List<ItemTransaction> transactions, int BTN_SYNC){
        this.tag = tag;
        this.UID = UID;
        this.v_api = "1.2.9";
        this.BTN_SYNC = BTN_SYNC;

        this.session_id = session_id;
        this.session_pc = session_pc;
        this.transactions = transactions;
    }
}
