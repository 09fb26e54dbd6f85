package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemSmsParse;

/**
 * add array of new sms parse on the server
 */
public class SmsParse {

	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("UID")
	private String UID;

	/**
	 * A primitive int, so it is always sent, 0 included; documented as "sync all on server".
	 */
	@SerializedName("BTN_SYNC")
	private int BTN_SYNC;

	@SerializedName("session_id")
	private String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	/**
	 * The list is stored by reference, so edits before serialization are sent.
	 */
	@SerializedName("sms_parses")
	private List<ItemSmsParse> sms_parses;


	/**
	 * Конструктор
	 * @param UID                uid from server
	 * @param _tag
	 * @param session_id         session ID
	 * @param session_pc         session pc
	 * @param _sms_parses        List array of New sms parses
	 * @param BTN_SYNC           sync all on server
	 */

	public SmsParse( String UID, String _tag, String session_id, String session_pc, List<ItemSmsParse> _sms_parses, int BTN_SYNC ) {
		this.tag     	   	 = _tag;
		this.v_api       	 = "1.2.9";
		this.UID         	 = UID;
		this.BTN_SYNC    	 = BTN_SYNC;
		this.session_id    	 = session_id;
		this.session_pc    	 = session_pc;
		this.sms_parses   	 = _sms_parses;
	}
}
