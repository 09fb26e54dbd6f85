/*
 * Callbacks the presenter calls on the main thread: four deliver list contents, and four deliver
 * one summary total each as a double.
 */
package ru.rallator.procoins.app.main.presenter;

import java.util.List;

import ru.rallator.procoins.app.main.list.model.Item;

public interface MainView {
    void successPurse(List<Item> items);
    void successProfit(List<Item> items);
    void successExpense(List<Item> items);
    void successDebt(List<Item> items);

    void setStatusBalance(double sum);
    void setStatusExpense(double sum);
    void setStatusProfit(double sum);
    void setStatusBudget(double sum);
}
