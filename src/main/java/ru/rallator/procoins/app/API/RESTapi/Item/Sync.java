/*
 * Sync request body that sends the user ID, session pair, tag, the client's last update mark for
 * ten tables, a settings object and a sync flag, with the API version fixed at 1.2.9. Unlike the
 * string marks, settings is an ItemSettings object that Gson writes as a nested JSON object.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

import ru.rallator.procoins.app.Items.ItemSettings;

/**
 * Sync request with the last update marks (data_up) of each table and the settings
 */
public class Sync {

	@SerializedName("UID")
	private String UID;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("session_id")
	public String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	@SerializedName("tag")
	private String tag;

	@SerializedName("category_data_up")
	private String category_data_up;

	@SerializedName("subcategory_data_up")
	private String subcategory_data_up;

	@SerializedName("transaction_data_up")
	private String transaction_data_up;

	@SerializedName("job_data_up")
	private String job_data_up;

	@SerializedName("template_data_up")
	private String template_data_up;

	@SerializedName("sms_template_data_up")
	private String sms_template_data_up;

	@SerializedName("sms_parse_data_up")
	private String sms_parse_data_up;

	@SerializedName("percent_data_up")
	private String percent_data_up;

	@SerializedName("budget_data_up")
	private String budget_data_up;

	@SerializedName("tags_data_up")
	private String tags_data_up;

	/**
	 * Gson's default configuration omits a null settings reference instead of sending it as null.
	 */
	@SerializedName("settings")
	private ItemSettings settings;

	/**
	 * This is an int, so it always appears in the JSON, unlike null string fields, which Gson
	 * skips by default.
	 */
	@SerializedName("BTN_SYNC")
	private int BTN_SYNC;


	/**
	 * The ten marks are all Strings in positional order, with sms_template and sms_parse placed
	 * before percent. This differs from the order in the Authorization constructor, and mixing
	 * them up compiles but sends values under the wrong keys.
	 */
	public Sync(String UID, String session_id, String session_pc,
				String tag,
				String category_data_up, String subcategory_data_up,
				String transaction_data_up, String job_data_up,
				String template_data_up, String sms_template_data_up, String sms_parse_data_up, String percent_data_up, String budget_data_up,
				String tags_data_up,
				ItemSettings settings, int BTN_SYNC)
	{
			this.UID                   = UID;
			this.v_api       		   = "1.2.9";

			this.session_id    		   = session_id;
			this.session_pc    		   = session_pc;

			this.tag                   = tag;
			this.category_data_up      = category_data_up;
			this.subcategory_data_up   = subcategory_data_up;
			this.transaction_data_up   = transaction_data_up;
			this.job_data_up   		   = job_data_up;
			this.template_data_up      = template_data_up;
			this.sms_template_data_up  = sms_template_data_up;
			this.sms_parse_data_up 	   = sms_parse_data_up;
			this.percent_data_up	   = percent_data_up;
			this.budget_data_up        = budget_data_up;
			this.tags_data_up 		   = tags_data_up;
			this.settings 			   = settings;
			this.BTN_SYNC              = BTN_SYNC;
	}
}
