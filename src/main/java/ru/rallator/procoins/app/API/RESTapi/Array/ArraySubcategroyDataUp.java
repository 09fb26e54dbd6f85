/*
 * Gson form of the subcategoryPost reply, taking its list from the "subcategory" key. error is a
 * plain boolean, so a reply without it reads as false. The two message getters answer "no errors"
 * when their text is null or zero-length.
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArraySubcategroyDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("ERROR")
    private String ERROR;

    @Expose
    @SerializedName("subcategory")
    public List<DATA_UP> arrDataUP;

    public String getERROR() {
        return (TextUtils.isEmpty(ERROR)) ? "no errors" : ERROR;
    }

    public String getError_msg() {
        return (TextUtils.isEmpty(error_msg)) ? "no errors" : error_msg;
    }
}
