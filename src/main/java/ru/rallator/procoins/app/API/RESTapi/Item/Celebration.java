/*
 * Response item that Gson fills with an integer discount and a rate kept as text.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Server response item
 */
public class Celebration {

	@SerializedName("discount")
	public int discount;

	@SerializedName("rate")
	public String rate;
}
