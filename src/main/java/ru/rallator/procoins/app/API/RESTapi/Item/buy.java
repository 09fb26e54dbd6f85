/*
 * Holds the pay_totime JSON value as an unparsed String.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

public class buy {
    @SerializedName("pay_totime")
    public String pay_totime;
}
