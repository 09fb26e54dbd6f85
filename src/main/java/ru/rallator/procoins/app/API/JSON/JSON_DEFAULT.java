package ru.rallator.procoins.app.API.JSON;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer: whether the request failed and the server's message.
 */
public class JSON_DEFAULT {
    @SerializedName("error")
    public boolean error;
    @SerializedName("error_msg")
    public String error_msg;

    @Override
    public String toString() {
        return "error=" + error + " error_msg=" + error_msg;
    }
}
