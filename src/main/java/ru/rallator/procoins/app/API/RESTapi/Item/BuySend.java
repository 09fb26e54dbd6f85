package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Send Purchased Product parameters to Server
 */
public class BuySend {
	/**
	 * session_id is the only public field; the rest are set only by the constructor.
	 */
	@SerializedName("session_id")
	public String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("tag")
	private String tag;

	/**
	 * price goes out as a JSON number, while discount is sent as a string.
	 */
	@SerializedName("price")
	private double price;

	@SerializedName("currency")
	private String currency;

	@SerializedName("product_id")
	private String product_id;

	@SerializedName("discount")
	private String discount;

	@SerializedName("order_id")
	private String order_id;

	@SerializedName("pm_id")
	private String pm_id;


	/**
	 * Buy Product
	 * @param session_id
	 * @param session_pc
	 * @param product_id
	 * @param discount
	 * @param currency
	 * @param price
	 * @param transaction_id     transaction_id
	 * @param pmid               Payment Method ID
	 */
	public BuySend (String session_id, String session_pc,
					String tag,
					double price, String currency, String product_id, String discount,
					String transaction_id, String pmid)
	{
		this.session_id    		= session_id;
		this.session_pc    		= session_pc;
		this.v_api       		= "1.2.9";
		this.tag 				= tag;
		this.price				= price;
		this.currency			= currency;
		this.product_id			= product_id;
		this.discount			= discount;
		// The transaction_id argument is sent under the "order_id" key.
		this.order_id			= transaction_id;
		// pmid is sent under the "pm_id" key.
		this.pm_id				= pmid;
	}
}
