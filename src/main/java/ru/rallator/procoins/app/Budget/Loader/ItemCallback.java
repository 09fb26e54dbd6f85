/*
 * Carries one DataLoader result: separator and category entries, the expense total and the expense
 * budget total, both in the settings currency.
 */
package ru.rallator.procoins.app.Budget.Loader;

import java.util.List;

import ru.rallator.procoins.app.Budget.Adapter.item;

public class ItemCallback {

    private double sumValueNowToCurrencyExpense;
    private double sumBudgetToCurrency;
    private List<item> items;

    /**
     * Package-private, so only classes in the loader package can create it.
     */
    ItemCallback(List<item> items, double sumValueNowToCurrencyExpense, double sumBudgetToCurrency) {
        this.items = items;
        this.sumValueNowToCurrencyExpense = sumValueNowToCurrencyExpense;
        this.sumBudgetToCurrency = sumBudgetToCurrency;
    }

    public List<item> getItems() {
        return items;
    }

    public double getSumValueNowToCurrencyExpense() {
        return sumValueNowToCurrencyExpense;
    }

    public double getSumBudgetToCurrency() {
        return sumBudgetToCurrency;
    }
}
