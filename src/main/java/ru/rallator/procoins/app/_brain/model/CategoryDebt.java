/*
 * Extends Category with debt state: a phone string, two debt amounts held as doubles and a
 * balance-inclusion flag. The two constructors differ only in whether subcategory id and name sets
 * are passed to the superclass. Both then store the same four fields. Every field is read and
 * written through plain getters and setters, with no checks and no derived values.
 */
package ru.rallator.procoins.app._brain.model;

import java.util.Set;

public class CategoryDebt extends Category {
    private String phone;
    private double meDebt;
    private double iDebt;
    /**
     * Stored and returned as given; nothing in this class reads it to decide anything.
     */
    private boolean balanceInclude;

    public CategoryDebt(String id, String name, String icon, String color, ru.rallator.procoins.app.Other.DB.Tables.Category.Type type, int value, int valueLimit, boolean showInReport, String phone, double meDebt, double iDebt, boolean balanceInclude) {
        super(id, name, icon, color, type, value, valueLimit, showInReport);
        this.phone = phone;
        this.meDebt = meDebt;
        this.iDebt = iDebt;
        this.balanceInclude = balanceInclude;
    }

    /**
     * Same as the constructor above, except that the subcategory id and name sets are forwarded to
     * the Category constructor that accepts them.
     */
    public CategoryDebt(String id, String name, String icon, String color, ru.rallator.procoins.app.Other.DB.Tables.Category.Type type, int value, int valueLimit, boolean showInReport, Set<String> subcategoryId, Set<String> subcategoryName, String phone, double meDebt, double iDebt, boolean balanceInclude) {
        super(id, name, icon, color, type, value, valueLimit, showInReport, subcategoryId, subcategoryName);
        this.phone = phone;
        this.meDebt = meDebt;
        this.iDebt = iDebt;
        this.balanceInclude = balanceInclude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getMeDebt() {
        return meDebt;
    }

    public void setMeDebt(double meDebt) {
        this.meDebt = meDebt;
    }

    public double getiDebt() {
        return iDebt;
    }

    /**
     * Changing one debt amount leaves the other untouched; no total is kept here that would need
     * updating.
     */
    public void setiDebt(double iDebt) {
        this.iDebt = iDebt;
    }

    public boolean isBalanceInclude() {
        return balanceInclude;
    }

    public void setBalanceInclude(boolean balanceInclude) {
        this.balanceInclude = balanceInclude;
    }
}
