/*
 * Login request body with email, password, sspc_old and settings passed as plain strings, and the
 * API version fixed at 1.2.9.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Authorization on the server
 * Send parameters (tag, email, password, sspc_old, settings)
 */
public class Login {
	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	@SerializedName("sspc_old")
	private String sspc_old;

	/**
	 * Settings travel as one string, so any structure inside it must already be encoded by the
	 * caller.
	 */
	@SerializedName("settings")
	private String settings;



	public Login(String _tag, String _email, String _password, String _sspc_old, String _settings) {
		this.tag				= _tag;
		this.v_api				= "1.2.9";
		this.email				= _email;
 		this.password			= _password;
		this.sspc_old			= _sspc_old;
		this.settings			= _settings;
	}
}
