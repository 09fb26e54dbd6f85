/*
 * Response item pairing a payment name with a numeric value read as a double.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Server response item
 */
public class Price {

	@SerializedName("pay_name")
	public String pay_name;

	@SerializedName("pay_val")
	public double pay_val;
}
