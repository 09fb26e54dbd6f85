/*
 * Response item holding an update mark and an ID. Gson sets the private fields by reflection, and
 * the getters only read them.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server response item
 */
public class DATA_UP {

	@Expose
	@SerializedName("DATA_UP")
	private String data_up;

	@Expose
	@SerializedName("ID")
	private String id;

 	public String getId() {
		return id;
	}
 	public String getDataUp() {
		return data_up;
	}
}
