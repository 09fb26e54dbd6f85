/*
 * Reply model for smsTemplatePost, with its DATA_UP list under "sms_template". There are two
 * separate message fields, "error_msg" and upper-case "ERROR", each read through its own getter.
 * Each getter reports "no errors" when its string is absent or empty.
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArraySmsTemplateDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("sms_template")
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
