/*
 * Sync reset request carrying only the session pair, a tag and the API version, which the
 * constructor fixes at 1.2.9. Unlike Sync, it sends no user ID.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Sync reset request
 */
public class SyncReset {

	@SerializedName("session_id")
	public String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("tag")
	private String tag;



	public SyncReset(String session_id, String session_pc,
					 String tag)
	{
		this.session_id    		= session_id;
		this.session_pc    		= session_pc;
		this.v_api       		= "1.2.9";
		this.tag 				= tag;
 	}
}
