package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;

/**
 * add array of categories on the server
 */
public class Category {

	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("UID")
	private String UID;

	/**
	 * A primitive int, so it is always serialized, 0 included.
	 */
	@SerializedName("BTN_SYNC")
	private int BTN_SYNC;

	@SerializedName("session_id")
	private String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	/**
	 * Each ItemCategory is serialized by Gson into this array; the list reference is kept as
	 * given.
	 */
	@SerializedName("categories")
	private List<ItemCategory> categories;



	/**
	 * Konstruktor
	 * @param UID                uid from server
	 * @param _tag
	 * @param session_id         session ID
	 * @param session_pc         session pc
	 * @param categories          List array of New categories
	 * @param BTN_SYNC           sync all on server
	 */
	public Category( String UID, String _tag, String session_id, String session_pc, List<ItemCategory> categories, int BTN_SYNC ) {
		this.tag           = _tag;
		this.v_api         = "1.2.9";
		this.UID           = UID;
		this.BTN_SYNC      = BTN_SYNC;

		this.session_id    = session_id;
		this.session_pc    = session_pc;

		this.categories    = categories;
	}
}
