package ru.rallator.procoins.app.API.RESTapi.Item;

import com.google.gson.annotations.SerializedName;

/**
 * Device Parameters Send to Server
 */
public class Device {
	/**
	 * Only session_id is public; every other value comes from the constructor.
	 */
	@SerializedName("UID")
	private String UID;

	@SerializedName("session_id")
	public String session_id;

	@SerializedName("session_pc")
	private String session_pc;

	@SerializedName("VERS")
	private String v_api;

	@SerializedName("tag")
	private String tag;

	@SerializedName("dev")
	private String dev;

	@SerializedName("model")
	private String model;

	@SerializedName("os")
	private String os;

	@SerializedName("sdk")
	private String sdk;

	@SerializedName("wh")
	private String wh;

	@SerializedName("dpi")
	private String dpi;

	@SerializedName("density")
	private String density;

	@SerializedName("lang")
	private String lang;

	@SerializedName("version")
	private String version;

	@SerializedName("device_id")
	private String device_id;

	/**
	 * A primitive int, so the key is always present, 0 by default.
	 */
	@SerializedName("BTN_SYNC")
	private int BTN_SYNC;

	@SerializedName("type")
	private String type;


	/**
	 * Send Device parameters to Server
	 * @param UID userID
	 * @param session_id
	 * @param session_pc
	 * @param tag
	 * @param dev
	 * @param model
	 * @param os
	 * @param sdk
	 * @param wh
	 * @param dpi
	 * @param density
	 * @param lang
	 * @param version
	 * @param device_id
	 * @param BTN_SYNC
	 * @param type
	 */
	public Device (String UID, String session_id, String session_pc,
				   String tag,
				   String dev, String model, String os, String sdk, String wh, String dpi, String density, String lang, String version, String device_id, int BTN_SYNC, String type)
	{
		// The constructor takes fourteen String parameters in a row; the compiler cannot catch a
		// swapped pair, so callers must follow this exact order.
		this.UID 				= UID;

		this.session_id    		= session_id;
		this.session_pc    		= session_pc;
		// "VERS" is the fixed API version, while "version" is whatever the caller passes.
		this.v_api       		= "1.2.9";

		this.tag 				= tag;
		this.dev				= dev;
		this.model				= model;
		this.os					= os;
		this.sdk				= sdk;
		this.wh					= wh;
		this.dpi				= dpi;
		this.density			= density;
		this.lang				= lang;
		this.version			= version;
		this.device_id			= device_id;
		this.BTN_SYNC			= BTN_SYNC;
		this.type				= type;
	}
}
