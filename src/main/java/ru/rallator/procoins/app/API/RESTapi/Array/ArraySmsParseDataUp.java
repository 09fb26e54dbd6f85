/*
 * Holds the smsParsePost reply; Gson fills arrDataUP from the snake_case key "sms_parse", not from
 * the field name. The message getters use TextUtils.isEmpty, so null and "" both come back as "no
 * errors", while a non-empty server message passes through unchanged.
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArraySmsParseDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("sms_parse")
    public List<DATA_UP> arrDataUP;

    @Expose
    @SerializedName("ERROR")
    private String ERROR;

    public String getERROR() {
        return (TextUtils.isEmpty(ERROR)) ? "no errors" : ERROR;
    }

    public String getError_msg() {
        return (TextUtils.isEmpty(error_msg)) ? "no errors" : error_msg;
    }

}
