/*
 * Extends Category with budget figures, a valueIncomeLoss amount and a transferBudget flag. As in
 * the other category subclasses, one constructor forwards subcategory id and name sets to Category
 * and the other omits them. Both assign the same four fields afterwards. Values are stored exactly
 * as passed, and each field has a matching getter and setter.
 */
package ru.rallator.procoins.app._brain.model;

import java.util.Set;

public class CategoryProfitExpense extends Category {
    private double valueIncomeLossPeriod;
    private double budget;
    /**
     * No relation between budget and budgetPlan is enforced: constructors and setters assign each
     * one independently.
     */
    private double budgetPlan;
    private double valueIncomeLoss;
    private boolean transferBudget;

    public CategoryProfitExpense(String id, String name, String icon, String color, ru.rallator.procoins.app.Other.DB.Tables.Category.Type type, int value, int valueLimit, boolean showInReport, double budget, double budgetPlan, double valueIncomeLoss, boolean transferBudget) {
        super(id, name, icon, color, type, value, valueLimit, showInReport);
        this.budget = budget;
        this.budgetPlan = budgetPlan;
        this.valueIncomeLoss = valueIncomeLoss;
        this.transferBudget = transferBudget;
    }

    /**
     * Identical to the first constructor apart from the subcategory id and name sets handed to the
     * superclass.
     */
    public CategoryProfitExpense(String id, String name, String icon, String color, ru.rallator.procoins.app.Other.DB.Tables.Category.Type type, int value, int valueLimit, boolean showInReport, Set<String> subcategoryId, Set<String> subcategoryName, double budget, double budgetPlan, double valueIncomeLoss, boolean transferBudget) {
        super(id, name, icon, color, type, value, valueLimit, showInReport, subcategoryId, subcategoryName);
        this.budget = budget;
        this.budgetPlan = budgetPlan;
        this.valueIncomeLoss = valueIncomeLoss;
        this.transferBudget = transferBudget;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    public double getBudgetPlan() {
        return budgetPlan;
    }

    public void setBudgetPlan(double budgetPlan) {
        this.budgetPlan = budgetPlan;
    }

    public double getValueIncomeLoss() {
        return valueIncomeLoss;
    }

    /**
     * Only this field changes; budget and budgetPlan are not recomputed from it.
     */
    public void setValueIncomeLoss(double valueIncomeLoss) {
        this.valueIncomeLoss = valueIncomeLoss;
    }

    public boolean isTransferBudget() {
        return transferBudget;
    }

    public void setTransferBudget(boolean transferBudget) {
        this.transferBudget = transferBudget;
    }
}
