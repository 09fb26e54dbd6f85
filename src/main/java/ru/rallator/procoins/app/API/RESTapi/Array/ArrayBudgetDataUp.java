/*
 * Gson target for the budgetPost reply: an error flag, two optional message strings, and the
 * DATA_UP list under the "budget" key. Both getters turn a null or empty message into "no errors",
 * so they never return null.
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArrayBudgetDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("budget")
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
