/*
 * Holds one picker day, its day-of-month number and the week label shown under it, both fixed at
 * construction.
 */
package ru.rallator.procoins.app.Lenta.AdapterPicker.Item;

import java.io.Serializable;

public class ItemDay implements Serializable {
  private int day;
  private String week;

  public ItemDay(int day, String week) {
    this.day = day;
    this.week = week;
  }

  public int getDay() {
    return day;
  }

  public String getWeek() {
    return week;
  }
}
