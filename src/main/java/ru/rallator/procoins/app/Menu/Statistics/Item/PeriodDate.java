/*
 * Integer codes for statistics periods, numbered upward from DAY at 0.
 */
package ru.rallator.procoins.app.Menu.Statistics.Item;

public interface PeriodDate {

    int DAY = 0;
    int WEEK = 1;
    int MONTH = 2;
    int QUARTER = 3;
    int YEAR = 4;
    int ALL = 5;
    int USER = 6;
}
