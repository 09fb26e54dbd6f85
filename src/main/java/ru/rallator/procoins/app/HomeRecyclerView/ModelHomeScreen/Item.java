/*
 * Holds one home screen cell: its kind, identifiers, amounts, display attributes and a pair of
 * child amounts. setItem refreshes display data from another Item, and updateValue sets the value
 * and shifts the child pair by the application's current operation type.
 */
package ru.rallator.procoins.app.HomeRecyclerView.ModelHomeScreen;

import ru.rallator.procoins.app.MyApplication;

public class Item
{
    private Type typeItem;

    /**
     * Adapters branch on this: Item opens its operation list, Buy the shop, Add the add-category
     * screen, and Null binds blank with taps ignored.
     */
    public enum Type
    {
        Item, Buy, Add, Null
    }

    private String  id, type, name, currency, icon;
    private double  value, budget;
    private int     bg, count_sms;
    private boolean budgetPlan, enable;
    /**
     * For debt operation types updateValue reads child[0] and child[1], so it needs two elements
     * then.
     */
    private double[] child;

    public Item
            (
                    Type typeItem, String id, String type, String name,
                    double value, double budget, String currency,
                    int count_sms, String icon, int bg,
                    boolean budgetPlan, boolean enable, double[] child
            )
    {
        this.typeItem = typeItem;
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
        this.budget = budget;
        this.currency = currency;
        this.count_sms = count_sms;
        this.icon = icon;
        this.bg = bg;
        this.budgetPlan = budgetPlan;
        this.enable = enable;
        this.child = child;
    }

    public Type getTypeItem()
    {

        return typeItem;
    }

    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public double getValue()
    {
        return value;
    }

    public double getBudget()
    {
        return budget;
    }

    public String getCurrency()
    {
        return currency;
    }

    public int getCountSms()
    {
        return count_sms;
    }

    public String getIcon()
    {
        return icon;
    }

    public int getBg()
    {
        return bg;
    }

    public boolean isBudgetPlan()
    {
        return budgetPlan;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public double[] getChild()
    {
        return child;
    }

    /**
     * @param item элемент {@link Item}
     */
    public void setItem(Item item)
    {
        this.icon = item.icon;
        this.currency = item.currency;
        this.bg = item.bg;
        this.name = item.name;
        this.value = item.value;
        this.budget = item.budget;
        this.child = item.child;
        this.count_sms = item.count_sms;
    }

    /**
     * Обновить значения элемента категории
     *
     * @param value новое значение
     */
    public void updateValue(double value)
    {
        // Example: with child {500, 200} and value 100, "debt_purse" or "debt_child_purse" gives
        // {400, 200}, while "debt_profit" or "debt_child_profit" gives {500, 300}; other types
        // leave child alone. Each change assigns a new array, so a shared child array is never
        // modified.
        this.value = value;
        if (MyApplication.get_TYPE_OPERATION().equals("debt_child_purse") |
                MyApplication.get_TYPE_OPERATION().equals("debt_purse"))
            this.child = new double[]{child[0] - value, child[1]};
        if (MyApplication.get_TYPE_OPERATION().equals("debt_child_profit") |
                MyApplication.get_TYPE_OPERATION().equals("debt_profit"))
            this.child = new double[]{child[0], child[1] + value};
    }
}
