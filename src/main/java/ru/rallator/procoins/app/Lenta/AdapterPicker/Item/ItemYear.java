/*
 * Pairs a year with a position value. The constructor takes the position first and the year
 * second.
 */
package ru.rallator.procoins.app.Lenta.AdapterPicker.Item;

import java.io.Serializable;

public class ItemYear implements Serializable {
  private int year, pos;

  public ItemYear(int pos, int year) {
    this.pos = pos;
    this.year = year;
  }

  public int getYear() {
    return year;
  }

  public int getPos() {
    return pos;
  }
}
