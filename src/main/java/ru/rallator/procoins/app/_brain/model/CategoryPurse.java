/*
 * Extends Category with wallet state: a Subtype from the database Category table class, a balance
 * and a primary balance, loss and income totals, and a balance-inclusion flag. The two
 * constructors differ only in whether subcategory id and name sets go to the superclass, and both
 * assign the same six fields. The class holds the numbers as given. No balance is computed from
 * loss or income here, so whoever builds or updates an instance supplies every figure.
 */
package ru.rallator.procoins.app._brain.model;

import java.util.Set;

public class CategoryPurse extends Category {
    private double incomePeriod;
    private double lossPeriod;
    /**
     * Written with its full name because this package's own Category is the superclass, which
     * makes a plain import of the table class clash.
     */
    private ru.rallator.procoins.app.Other.DB.Tables.Category.Subtype subtype;
    private double balance;
    /**
     * Kept beside balance with no link between them; each comes only from the constructor or its
     * own setter.
     */
    private double balancePrimary;
    private double loss;
    private double income;
    private boolean balanceInclude;

    public CategoryPurse(String id, String name, String icon, String color, ru.rallator.procoins.app.Other.DB.Tables.Category.Type type, int value, int valueLimit, boolean showInReport, ru.rallator.procoins.app.Other.DB.Tables.Category.Subtype subtype, double balance, double balancePrimary, double loss, double income, boolean balanceInclude) {
        super(id, name, icon, color, type, value, valueLimit, showInReport);
        this.subtype = subtype;
        this.balance = balance;
        this.balancePrimary = balancePrimary;
        this.loss = loss;
        this.income = income;
        this.balanceInclude = balanceInclude;
    }

    /**
     * Same as the constructor above, but it passes the subcategory id and name sets up to
     * Category.
     */
    public CategoryPurse(String id, String name, String icon, String color, ru.rallator.procoins.app.Other.DB.Tables.Category.Type type, int value, int valueLimit, boolean showInReport, Set<String> subcategoryId, Set<String> subcategoryName, ru.rallator.procoins.app.Other.DB.Tables.Category.Subtype subtype, double balance, double balancePrimary, double loss, double income, boolean balanceInclude) {
        super(id, name, icon, color, type, value, valueLimit, showInReport, subcategoryId, subcategoryName);
        this.subtype = subtype;
        this.balance = balance;
        this.balancePrimary = balancePrimary;
        this.loss = loss;
        this.income = income;
        this.balanceInclude = balanceInclude;
    }

    public ru.rallator.procoins.app.Other.DB.Tables.Category.Subtype getSubtype() {
        return subtype;
    }

    public void setSubtype(ru.rallator.procoins.app.Other.DB.Tables.Category.Subtype subtype) {
        this.subtype = subtype;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Leaves balancePrimary, loss and income unchanged; nothing here recomputes one figure from
     * another.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalancePrimary() {
        return balancePrimary;
    }

    public void setBalancePrimary(double balancePrimary) {
        this.balancePrimary = balancePrimary;
    }

    public double getLoss() {
        return loss;
    }

    public void setLoss(double loss) {
        this.loss = loss;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public boolean isBalanceInclude() {
        return balanceInclude;
    }

    public void setBalanceInclude(boolean balanceInclude) {
        this.balanceInclude = balanceInclude;
    }
}
