/*
 * Request body reporting an in-app purchase by product ID and transaction ID, together with the
 * session pair, a tag and the fixed API version.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Send In-App Purchase transaction ID
 */
public class Payssion {
	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("session_id")
	private String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	@SerializedName("product_id")
	private String product_id;

	/**
	 * product_id and transaction_id are adjacent String parameters of the constructor, so callers
	 * must pass them in that order.
	 */
	@SerializedName("transaction_id")
	private String transaction_id;



	/**
	 * Send In-App Purchase transaction ID
	 */
	public Payssion (String tag, String session_id, String session_pc,
					 String product_id, String transaction_id)
	{
		this.tag    	  		= tag;
		this.v_api       		= "1.2.9";
		this.session_id			= session_id;
		this.session_pc			= session_pc;
		this.product_id    		= product_id;
		this.transaction_id     = transaction_id;
	}
}
