/*
 * Bundles a tag string, UID, BTN_SYNC number, two session values and an ItemTags list, each named
 * in JSON by its SerializedName annotation; the constructor sets every field, VERS always to one
 * fixed string.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemTags;

public class Tags {
    @SerializedName("tag")
    public String tag;

    @SerializedName("VERS")
    private String v_api;

    @SerializedName("UID")
    private String UID;

    /**
     * Declared int, so it is written as a JSON number rather than a string.
     */
    @SerializedName("BTN_SYNC")
    private int BTN_SYNC;

    @SerializedName("session_id")
    private String session_id;

    @SerializedName("session_pc")
    private String session_pc;

    @SerializedName("tags")
    private List<ItemTags> tags;

    public Tags(String UID, String tag, String session_id, String session_pc, List<ItemTags> tags, int BTN_SYNC){
        this.tag = tag;
        this.v_api = "1.2.9";
        this.UID = UID;



        this.BTN_SYNC = BTN_SYNC;

        this.session_id = session_id;
        this.session_pc = session_pc;
        this.tags = tags;
    }
}
