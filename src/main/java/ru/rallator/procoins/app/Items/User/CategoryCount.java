/*
 * Per-category counts that every account kind supplies; the shown implementations return
 * constants.
 */
package ru.rallator.procoins.app.Items.User;

interface CategoryCount {
     int getCountProfit();
     int getCountExpense();
     int getCountDebt();
     int getCountPurse();
     int getCountTarget();
}
