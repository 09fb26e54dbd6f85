package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemSubcategory;

/**
 * add array of new subcategories on the server
 */
public class Subcategory {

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
	 * The subcategories list is stored by reference, not copied.
	 */
	@SerializedName("subcategories")
	private List<ItemSubcategory> subcategories;

	


	/**
	 * Конструктор
	 * @param UID                uid from server
	 * @param _tag
	 * @param session_id         session ID
	 * @param session_pc         session pc
	 * @param _subcategories     List array of New Subcategories
	 * @param BTN_SYNC           sync all on server
	 */
	public Subcategory( String UID, String _tag, String session_id, String session_pc, List<ItemSubcategory> _subcategories, int BTN_SYNC ) {
		this.tag             = _tag;
		this.v_api       	 = "1.2.9";
		this.UID        	 = UID;
		this.BTN_SYNC    	 = BTN_SYNC;

		this.session_id    	= session_id;
		this.session_pc    	= session_pc;

		this.subcategories  = _subcategories;
	}
}
