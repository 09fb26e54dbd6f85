/*
 * Holds one widget entry: an id, type, name, numeric value with currency, icon and color ints, and
 * an enabled flag. All fields are set once by the constructor and exposed only through getters,
 * with no setters, so an instance does not change after construction.
 */
package ru.rallator.procoins.app.Widget.WidgetInfo;

public class Data {
	private String id;
	private String type;
	private String name;
	private double value;
	private String currency;
	private int icon;
	private int color;
	private boolean enable;

	public Data(String id, String type, String name, double value, String currency, int icon, int color, boolean enable) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.value = value;
		this.currency = currency;
		this.icon = icon;
		this.color = color;
		this.enable = enable;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}

	public int getIcon() {
		return icon;
	}

	public int getColor() {
		return color;
	}

	public boolean isEnable() {
		return enable;
	}
}
