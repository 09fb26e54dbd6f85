/*
 * Carries profile fields (name, surname, sex and birthday, all strings) with a tag and both
 * session values; unlike the list payloads it has no UID or BTN_SYNC. The constructor sets every
 * field and fixes VERS to one constant.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("tag")
    public String tag;

    @SerializedName("VERS")
    private String v_api;

    @SerializedName("session_id")
    public String session_id;

    @SerializedName("session_pc")
    public String session_pc;

    @SerializedName("name")
    public String name;

    @SerializedName("surname")
    public String surname;

    @SerializedName("sex")
    public String sex;

    /**
     * Kept as a plain string; no date format is checked here.
     */
    @SerializedName("birthday")
    public String birthday;

    public UserInfo(String tag, String session_id, String session_pc, String name, String surname, String sex, String birthday){
        this.tag = tag;
        this.v_api = "1.2.9";


        this.session_id = session_id;
        this.session_pc = session_pc;
        this.name = name;
        this.surname = surname;
        this.sex = sex;
        this.birthday = birthday;
    }
}
