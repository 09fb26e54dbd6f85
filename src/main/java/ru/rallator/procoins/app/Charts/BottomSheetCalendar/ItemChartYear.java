/*
 * One row of the calendar bottom sheet: display strings for month, year, date, profit and expense,
 * plus two int flags. The adapter hides the profit or expense block when its flag is 0.
 */
package ru.rallator.procoins.app.Charts.BottomSheetCalendar;

public class ItemChartYear {

	public final String month;
	public final String year;
	public final String date;
	public final String profit;//доход
	public final String expense;//расход
	public final int profitVisible;//показывать доход
	public final int expenseVisible;//показывать расход

	public ItemChartYear(
			String name,
			String year,
			String date,
			String profit,
			String expense,
			int profitVisible,
			int expenseVisible
		) {

		// The constructor parameter called name is stored in the month field.
		this.month = name;
		this.year = year;
		this.date = date;
		this.profit = profit;
		this.expense = expense;
		this.profitVisible = profitVisible;
		this.expenseVisible = expenseVisible;

	}

}
