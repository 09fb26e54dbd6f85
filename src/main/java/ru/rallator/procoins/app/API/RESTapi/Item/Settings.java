package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Change Settings on the server
 * Available settings are sent in object "settings"
 */
public class Settings {

	/**
	 * tag is private here, unlike most request classes.
	 */
	@SerializedName("tag")
	private String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("session_id")
	private String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	/**
	 * Java name settings_params, JSON key "settings"; it is a plain string, not the ItemSettings
	 * object used by Sync.
	 */
	@SerializedName("settings")
	private String settings_params;



	/**
	 * Конструктор
	 * @param _tag
	 * @param session_id         session ID
	 * @param session_pc         session pc
	 * @param _settings_params          settings
	 */

	public Settings(String _tag, String session_id, String session_pc, String _settings_params) {
		this.tag 		   		= _tag;
		this.v_api       		= "1.2.9";
		this.session_id    		= session_id;
		this.session_pc    		= session_pc;
		this.settings_params    = _settings_params;
	}
}
