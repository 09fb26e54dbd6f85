package ru.rallator.procoins.app.API.JSON;

import com.google.gson.annotations.SerializedName;

import ru.rallator.procoins.app.API.RESTapi.Item.User;

/**
 * Server answer to user.register: the new user's id, the session and the paid-until date (empty
 * when unpaid).
 */
public class JSON_REG extends JSON_DEFAULT {
    @SerializedName("user")
    public User user;
    @SerializedName("ssid")
    public String ssid;
    @SerializedName("sspc")
    public String sspc;
    @SerializedName("pay_totime")
    public String pay_totime;
}
