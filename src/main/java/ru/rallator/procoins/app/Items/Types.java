/*
 * Category type names written as quoted, comma-separated SQL-style literal lists; the purse and
 * target groups each cover two types.
 */
package ru.rallator.procoins.app.Items;

//Хранение типов категорий

public class Types {

    public static final String typesPurse="'purse','purse_done'";
    public static final String typesTarget="'target','target_done'";

    public static final String typesProfit="'profit'";
    public static final String typesExpense="'expense'";
    public static final String typesDebt="'debt'";
}
