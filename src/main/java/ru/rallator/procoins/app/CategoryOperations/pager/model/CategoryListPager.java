/*
 * Plain holder for one pager page: a category with its value, profit and purse amounts, plus
 * overpayment, payment, percent and next-payment-date fields that only the eight-argument
 * constructor fills. Value, profit and purse can be changed later through setters; the other
 * fields are fixed after construction.
 */
package ru.rallator.procoins.app.CategoryOperations.pager.model;

import javax.annotation.Nullable;

import ru.rallator.procoins.app.Items.ItemCategory;

public class CategoryListPager {

    private ItemCategory category;
    private double profit, purse, value;


    private double overpayment, payment, percent;
    private String nextPaymentDate;

    /**
     * Leaves overpayment, payment and percent at 0.0 and nextPaymentDate null.
     */
    public CategoryListPager(ItemCategory category, double value, double profit, double purse) {
        this.category = category;
        this.value = value;
        this.profit = profit;
        this.purse = purse;
    }

    public CategoryListPager(ItemCategory category, double value, double profit, double purse, double overpayment, double payment, String nextPaymentDate, double percent) {
        this.category = category;
        this.value = value;
        this.profit = profit;
        this.purse = purse;
        this.overpayment = overpayment;
        this.payment = payment;
        this.nextPaymentDate = nextPaymentDate;
        this.percent = percent;
    }

    public ItemCategory getCategory() {
        return category;
    }

    public double getProfit() {
        return profit;
    }

    public double getPurse() {
        return purse;
    }

    public double getValue() {
        return value;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setPurse(double purse) {
        this.purse = purse;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * The return type is primitive, so without the long constructor this yields 0.0, not null; the
     * same holds for getPayment and getPercent.
     */
    @Nullable
    public double getOverpayment() {
        return overpayment;
    }

    @Nullable
    public double getPayment() {
        return payment;
    }

    @Nullable
    public double getPercent() {
        return percent;
    }

    @Nullable
    public String getNextPaymentDate() {
        return nextPaymentDate;
    }
}
