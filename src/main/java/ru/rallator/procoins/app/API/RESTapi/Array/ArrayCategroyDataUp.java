/*
 * Gson target for the categoryPost reply, holding the error flag, two message strings, and the
 * DATA_UP list from the "category" key. The list is private and read through getArrDataUP(), which
 * returns null if the key was absent. The message getters give "no errors" for null or empty text.
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArrayCategroyDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("category")
    private List<DATA_UP> arrDataUP;

    @Expose
    @SerializedName("ERROR")
    private String ERROR;

    public List<DATA_UP> getArrDataUP() {
        return arrDataUP;
    }

    public String getERROR() {
        return (TextUtils.isEmpty(ERROR)) ? "no errors" : ERROR;
    }


    public String getError_msg() {
        return (TextUtils.isEmpty(error_msg)) ? "no errors" : error_msg;
    }
}
