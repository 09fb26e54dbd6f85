/*
 * Registration request body. Both password fields are sent exactly as given, and this class does
 * not compare them.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Registration on the server
 * Send parameters (tag, email, password1, password2, LANG, MOB_CAT_CREATE)
 */
public class Registration {
	@SerializedName("tag")
	public String tag;

	@SerializedName("email")
	private String email;

	@SerializedName("password1")
	private String password1;

	@SerializedName("password2")
	private String password2;

	@SerializedName("LANG")
	private String LANG;

	@SerializedName("MOB_CAT_CREATE")
	private String MOB_CAT_CREATE;

	@SerializedName("VERS")
	private String v_api;


	/**
	 * LANG and MOB_CAT_CREATE are plain strings copied unchanged. The version is assigned last,
	 * but every instance still ends up with it.
	 */
	public Registration(String _tag, String _email, String _password1, String _password2, String _LANG, String _MOB_CAT_CREATE) {
		this.tag				= _tag;
		this.email				= _email;
 		this.password1			= _password1;
		this.password2			= _password2;
		this.LANG				= _LANG;
		this.MOB_CAT_CREATE		= _MOB_CAT_CREATE;
		this.v_api				= "1.2.9";
	}
}
