package ru.rallator.procoins.app.Lenta.AdapterPicker.Item;

import java.io.Serializable;

/**
 * One month picker cell: the month number (1 to 12) and its name.
 */
public class ItemMonth implements Serializable {
  private int month;
  private String monthStr;

  public ItemMonth(int month, String monthStr) {
    this.month = month;
    this.monthStr = monthStr;
  }

  public int getMonth() {
    return month;
  }

  public String getMonthStr() {
    return monthStr;
  }
}
