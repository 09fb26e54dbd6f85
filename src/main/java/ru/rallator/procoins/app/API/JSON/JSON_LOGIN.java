package ru.rallator.procoins.app.API.JSON;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import ru.rallator.procoins.app.Items.ItemSettings;

/**
 * Server answer to user.login: the session, the account and its profile, the stored settings,
 * the server's date, and every table's rows.
 */
public class JSON_LOGIN extends JSON_SYNCHRONIZATION {
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("sspc")
    public String sspc;
    @SerializedName("date_now")
    public Date date_now;
    @SerializedName("id_stock")
    public int id_stock;
    @SerializedName("refferals_id")
    public int refferals_id;
    @SerializedName("settings")
    public ItemSettings settings;
    @SerializedName("settings_data_up")
    public String settings_data_up;
    @SerializedName("user")
    public User user;
    @SerializedName("user_data")
    public UserData user_data;

    public static class User {
        @SerializedName("ID")
        public String ID;
        @SerializedName("EMAIL")
        public String EMAIL;
        /** paid-until time in seconds, 0 when never paid */
        @SerializedName("ACTIVE_TOTIME")
        public String ACTIVE_TOTIME;
        /** 0 when unpaid */
        @SerializedName("ACTIVE_ID")
        public int ACTIVE_ID;
        @SerializedName("RESET_SYNC")
        public int RESET_SYNC;
    }

    public static class UserData {
        @SerializedName("NAME")
        public String NAME;
        @SerializedName("SURNAME")
        public String SURNAME;
        @SerializedName("SEX")
        public String SEX;
        /** birthday in seconds */
        @SerializedName("BIRTHDAY")
        public String BIRTHDAY;
        @SerializedName("REF_CODE")
        public String REF_CODE;
    }
}
