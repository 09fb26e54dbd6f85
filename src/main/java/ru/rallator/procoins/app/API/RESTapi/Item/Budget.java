/*
 * Request body that sends a list of budget items to the server with the user ID, session pair, a
 * tag, a sync flag and the API version, which is fixed at 1.2.9.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallator.procoins.app.Items.ItemBudget;

/**
 * updates budgets
 */
public class Budget {

	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("UID")
	private String UID;

	/**
	 * Sent as a JSON number, unlike the string fields around it.
	 */
	@SerializedName("BTN_SYNC")
	private int BTN_SYNC;

	@SerializedName("session_id")
	private String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	/**
	 * Gson serializes each ItemBudget in the list as a nested JSON object.
	 */
	@SerializedName("budgets")
	private List<ItemBudget> budgets;



	/**
	 * Конструктор
	 * @param uid
	 * @param tag
	 * @param session_id         session ID
	 * @param session_pc         session pc
	 * @param _budgets           List of budgets
	 */
	public Budget (String uid, String tag, String session_id, String session_pc, List<ItemBudget> _budgets, int BTN_SYNC) {
		this.tag			= tag;
		this.v_api       	= "1.2.9";
		this.UID            = uid;
		this.BTN_SYNC       = BTN_SYNC;

		this.session_id 	= session_id;
		this.session_pc 	= session_pc;

		this.budgets      	= _budgets;
	}
}
