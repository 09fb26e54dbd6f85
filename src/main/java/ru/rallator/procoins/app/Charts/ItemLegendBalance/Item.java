/*
 * Holds one balance-table row as strings. date is an array so a row can carry a start and an end
 * date. The single-date constructor wraps its value in a one-element array.
 */
package ru.rallator.procoins.app.Charts.ItemLegendBalance;

public class Item {

	public final String[] date;
	public final String purse;
	public final String profit;
	public final String balance;
	public final String currency;

	public Item(String[] date, String purse, String profit, String balance, String currency)
	{
		this.date = date;
		this.purse = purse;
		this.profit = profit;
		this.balance = balance;
		this.currency = currency;
	}

	public Item(String date, String purse, String profit, String balance, String currency)
	{
		this.date = new String[]{date};
		this.purse = purse;
		this.profit = profit;
		this.balance = balance;
		this.currency = currency;
	}
}
