/*
 * Holds one chart period: two date strings, read as indexes 0 and 1, plus profit and expense
 * totals.
 */
package ru.rallator.procoins.app.Dialog.ChartCalendar;

import java.io.Serializable;

public class Item implements Serializable {
  public final String[] date;
  public final int profit;
  public final int purse;
  
  public Item(String[] date, int profit, int purse) {
    this.date = date;
    this.profit = profit;
    this.purse = purse;
  }
}
