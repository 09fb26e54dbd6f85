/*
 * Holds one category's attributes as public final fields that are set once; the constructor copies
 * each of its thirteen arguments into the field of the same name without any checks, so null
 * strings are kept as given and the object cannot be changed afterwards.
 */
package ru.rallator.procoins.app.Account.Item;

public class ItemCategory {

	public final String id;
	public final int login;
	public final String type;
	public final String icon;
	public final String value;
	public final String currency;
	public final int multicurrency;
	public final String name;
	public final String color;
	public final String color_false;/* цвет для не выбранного*/
	public final String phone;
	public final int status;
	public final String data_up;

	public ItemCategory(String id,
			int login,
			String type,
			String icon,
			String value,
			String currency,
			int multicurrency,
			String name,
			String color,
			String color_false,
			String phone,
			int status,
			String data_up) {

		this.id = id;
		this.login = login;
		this.type = type;
		this.icon = icon;
		this.value = value;
		this.currency = currency;
		this.multicurrency = multicurrency;
		this.name = name;
		this.color = color;
		this.color_false = color_false;
		this.phone = phone;
		this.status = status;
		this.data_up = data_up;
	}

}
