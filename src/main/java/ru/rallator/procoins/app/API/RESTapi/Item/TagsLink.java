/*
 * Has the same layout as the tag payload, but its list holds ItemTagsLink entries; the constructor
 * fills every field from its arguments and sets VERS to one fixed string.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemTagsLink;

public class TagsLink {
    @SerializedName("tag")
    public String tag;

    @SerializedName("VERS")
    private String v_api;

    @SerializedName("UID")
    private String UID;

    @SerializedName("BTN_SYNC")
    private int BTN_SYNC;

    @SerializedName("session_id")
    private String session_id;

    @SerializedName("session_pc")
    private String session_pc;

    /**
     * The Java name links differs from the key; Gson goes by the annotation, so the JSON key stays
     * tags_link.
     */
    @SerializedName("tags_link")
    private List<ItemTagsLink> links;


    public TagsLink(String UID, String tag, String session_id, String session_pc, List<ItemTagsLink> links, int BTN_SYNC){
        this.tag = tag;
        this.v_api = "1.2.9";
        this.UID = UID;
        this.BTN_SYNC = BTN_SYNC;

        this.session_id = session_id;
        this.session_pc = session_pc;
        this.links = links;
    }
}
