/*
 * Holds only the UID string, mapped to the JSON key UID.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("UID")
    public String UID;
}
