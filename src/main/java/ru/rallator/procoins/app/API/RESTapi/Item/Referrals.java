package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Send emails of friends
 */
public class Referrals {
	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("session_id")
	private String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	/**
	 * Serialized as a JSON array of strings; an empty list sends [], while null drops the key
	 * under default Gson settings.
	 */
	@SerializedName("emails")
	private List<String> emails;


	/**
	 * Send friends and relatives Emails to Server
	 * @param session_id
	 * @param session_pc
	 * @param emails
	 */
	public Referrals (String tag,
					String session_id, String session_pc,
					List<String> emails)
	{
		this.tag 				= tag;
 		this.v_api       		= "1.2.9";
		this.session_id    		= session_id;
		this.session_pc    		= session_pc;
		this.emails       		= emails;
	}
}
