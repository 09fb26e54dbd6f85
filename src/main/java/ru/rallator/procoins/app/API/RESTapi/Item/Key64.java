/*
 * Response item whose single public field Gson fills from the key64 entry.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Server response item
 */
public class Key64 {

	@SerializedName("key64")
	public String key64;
}
