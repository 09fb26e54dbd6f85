/*
 * Maps the jobPost reply; the list comes from the "job" key and stays null when the reply lacks
 * it. getERROR and getError_msg each fall back to "no errors" when their field is null or empty,
 * as in a reply holding only "error": false.
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArrayJobDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("ERROR")
    private String ERROR;

    @SerializedName("job")
    public List<DATA_UP> arrDataUP;

    public String getERROR() {
        return (TextUtils.isEmpty(ERROR)) ? "no errors" : ERROR;
    }

    public String getError_msg() {
        return (TextUtils.isEmpty(error_msg)) ? "no errors" : error_msg;
    }
}
