/*
 * Request body for a session key that names the user ID and the current session pair. The version
 * is set by a field initializer, which runs before the constructor body, so every instance carries
 * it.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Send parameters (tag, UID, session_id, session_pc) for a session key request
 */
public class Key {
	@SerializedName("VERS")
	private String v_api = "1.2.9";

	@SerializedName("tag")
	private String tag;

	@SerializedName("UID")
	private String UID;

	@SerializedName("session_id")
	public String session_id;

	@SerializedName("session_pc")
	private String session_pc;


	public Key (String _tag, String UID, String session_id, String session_pc) {
		this.tag				= _tag;
		this.UID				= UID;

		this.session_id		    = session_id;
		this.session_pc			= session_pc;
	}
}
