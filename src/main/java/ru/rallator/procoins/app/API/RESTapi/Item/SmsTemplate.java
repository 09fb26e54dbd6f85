package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemSmsTemplate;

/**
 * add array of new sms templates on the server
 */
public class SmsTemplate {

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
	 * The sms_templates list is stored by reference; null drops the key under default Gson
	 * settings.
	 */
	@SerializedName("sms_templates")
	private List<ItemSmsTemplate> sms_templates;


	/**
	 * Конструктор
	 * @param UID                uid from server
	 * @param _tag
	 * @param session_id         session ID
	 * @param session_pc         session pc
	 * @param _sms_templates        List array of New sms templates
	 * @param BTN_SYNC           sync all on server
	 */

	public SmsTemplate( String UID, String _tag, String session_id, String session_pc, List<ItemSmsTemplate> _sms_templates, int BTN_SYNC ) {
		this.tag     	 		= _tag;
		this.v_api       	 	= "1.2.9";
		this.UID         	 	= UID;
		this.BTN_SYNC    	 	= BTN_SYNC;
		this.session_id    	 	= session_id;
		this.session_pc    	 	= session_pc;
		this.sms_templates  	= _sms_templates;
	}

}
