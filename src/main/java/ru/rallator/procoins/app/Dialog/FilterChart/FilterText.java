package ru.rallator.procoins.app.Dialog.FilterChart;

/**
 * Names the pages of the chart filter; a chart's filter maps each type to its selected ids.
 */
public class FilterText {

    public enum Type {Tags, Purse, Subcategory, Debt, Expense, Profit, Target}
}
