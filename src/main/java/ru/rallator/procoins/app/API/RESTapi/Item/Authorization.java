/*
 * Request body for logging in with email and password while reporting, for each of eleven synced
 * tables, the last update mark the client holds. Gson writes each field under its SerializedName
 * key, so renaming a Java field keeps the wire format, but changing a key changes it. The API
 * version is fixed inside the constructor rather than passed in.
 */
package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Данные пользователя для авторизации на сервере
 */
public class Authorization {

	/**
	 * The only public field, so callers can read or replace the tag after construction.
	 */
	@SerializedName("tag")
	public String tag;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	/**
	 * Each data_up string is passed through unchanged, and Gson's default configuration leaves a
	 * null one out of the JSON.
	 */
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

	@SerializedName("percent_data_up")
	private String percent_data_up;

	@SerializedName("sms_template_data_up")
	private String sms_template_data_up;

	@SerializedName("sms_parse_data_up")
	private String sms_parse_data_up;

	@SerializedName("budget_data_up")
	private String budget_data_up;

	@SerializedName("tags_data_up")
	private String tags_data_up;

	/**
	 * Authorization carries this tags_link mark, which the Sync request has no field for.
	 */
	@SerializedName("tags_link_data_up")
	private String tags_link_data_up;



	/**
	 * Конструктор
	 * @param _tag
	 * @param _email             user email
	 * @param _password          user password
	 * @param category_data_up
	 * @param subcategory_data_up
	 * @param transaction_data_up
	 * @param job_data_up
	 * @param template_data_up
	 * @param percent_data_up
	 * @param sms_template_data_up
	 * @param sms_parse_data_up
	 * @param budget_data_up
	 * @param tags_data_up
	 * @param tags_link_data_up
	 */

	public Authorization (String _tag, String _email, String _password,
						  String category_data_up, String subcategory_data_up, String transaction_data_up, String job_data_up, String template_data_up,
						  String percent_data_up, String sms_template_data_up, String sms_parse_data_up, String budget_data_up,
						  String tags_data_up, String tags_link_data_up) {

		// All fourteen parameters are Strings, so two marks passed in swapped order still compile
		// and are silently sent under the wrong keys.
		this.tag 				   = _tag;
		this.v_api				   = "1.2.9";
		this.email		  		   = _email;
		this.password      		   = _password;
		this.category_data_up      = category_data_up;
		this.subcategory_data_up   = subcategory_data_up;
		this.transaction_data_up   = transaction_data_up;
		this.job_data_up   		   = job_data_up;
		this.template_data_up      = template_data_up;
		this.percent_data_up	   = percent_data_up;
		this.sms_template_data_up  = sms_template_data_up;
		this.sms_parse_data_up 	   = sms_parse_data_up;
		this.budget_data_up        = budget_data_up;
		this.tags_data_up 		   = tags_data_up;
		this.tags_link_data_up 	   = tags_link_data_up;
	}
}
