/*
 * Holds the data for one legend row as read by AdapterItemInfoLegend: an id for selection, a name,
 * two amounts, a currency code, an icon resource, progress and a fill color. Only bg can change
 * after construction.
 */
package ru.rallator.procoins.app.Charts.ItemLegend;

public class ItemInfo {

	public final String id;
	public final String name;
	public final String type;
	public final double value_now;
	public final double value_full;
	public final String currency;
	public final int progress;
	public final int icon;
	public int bg;

	public ItemInfo(String id, String name, String type, double value_now, double value_full, String currency, int bg, int icon, int progress)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.value_now = value_now;
		this.value_full = value_full;
		this.currency = currency;
		this.icon = icon;
		this.bg = bg;
		this.progress = progress;
	}

}
