/*
 * Decodes the tagsPost reply: the DATA_UP list sits under "tags", next to an error flag and two
 * message strings. The getters never return null; an absent or empty "ERROR" or "error_msg"
 * becomes the text "no errors".
 */
package ru.rallator.procoins.app.API.RESTapi.Array;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;

public class ArrayTagsDataUp {

    @SerializedName("error")
    public boolean error;

    @SerializedName("error_msg")
    private String error_msg;

    @Expose
    @SerializedName("ERROR")
    private String ERROR;

    @Expose
    @SerializedName("tags")
    public List<DATA_UP> arrDataUP;

    public String getERROR() {
        return (TextUtils.isEmpty(ERROR)) ? "no errors" : ERROR;
    }

    public String getError_msg() {
        return (TextUtils.isEmpty(error_msg)) ? "no errors" : error_msg;
    }
}
