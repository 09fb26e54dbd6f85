/*
 * Turns database item rows into the in-memory model objects that DataCenter caches. Fields stored
 * in the database come from the item each time. State kept only in memory, such as a category's
 * position, linked transaction and subcategory ids and running totals, or a subcategory's
 * position, is copied from the old cached object. When old is null, that state gets a starting
 * value instead. Transactions and percents ignore old entirely.
 */
package ru.rallator.procoins.app._brain.mapper;

import java.util.HashSet;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app._brain.model.Category;
import ru.rallator.procoins.app._brain.model.CategoryDebt;
import ru.rallator.procoins.app._brain.model.CategoryProfitExpense;
import ru.rallator.procoins.app._brain.model.CategoryPurse;
import ru.rallator.procoins.app._brain.model.Percent;
import ru.rallator.procoins.app._brain.model.Subcategory;
import ru.rallator.procoins.app._brain.model.Transaction;

public class BDtoBrainMapper {

    // для неизвестного типа возвращает null
    public static Category convertCategoryBDtoCategoryBrain(Category old, ItemCategory category) {
        Category cat = null;
        // Each case string is also passed to the Type enum's valueOf, which throws for a name it
        // does not contain, so the enum constants must match these strings.
        switch (category.TYPE) {
            case "purse":
            case "purse_done":
                // For a new purse, position defaults to 99, the id sets start empty, and balance,
                // loss and income start at zero. When old is present it must be a CategoryPurse
                // for the casts to hold. The last argument is true only for purse_done, and the
                // multicurrency flag is true when MULTICURRENCY is 0.
                cat = new CategoryPurse(
                        category.ID,
                        category.NAME,
                        category.ICON,
                        category.CURRENCY,
                        ru.rallator.procoins.app.Other.DB.Tables.Category.Type.valueOf(category.TYPE),
                        category.COLOR,
                        old == null ? 99 : old.getPosition(),
                        category.MULTICURRENCY == 0,
                        old == null ? new HashSet<>() : old.getTransactions(),
                        old == null ? new HashSet<>() : old.getSubcategories(),
                        ru.rallator.procoins.app.Other.DB.Tables.Category.Subtype.valueOf(category.SUBTYPE),
                        old == null ? 0d : ((CategoryPurse) old).getBalance(),
                        category.VALUE,
                        old == null ? 0d : ((CategoryPurse) old).getLoss(),
                        old == null ? 0d : ((CategoryPurse) old).getIncome(),
                        category.TYPE.equals("purse_done")
                );
                break;
            case "profit":
            case "expense":
                // VALUE comes from the item, while the budget plan, income-loss value and transfer
                // flag carry over from old; a new category starts with zeros and the flag set to
                // false.
                cat = new CategoryProfitExpense(
                        category.ID,
                        category.NAME,
                        category.ICON,
                        category.CURRENCY,
                        ru.rallator.procoins.app.Other.DB.Tables.Category.Type.valueOf(category.TYPE),
                        category.COLOR,
                        old == null ? 99 : old.getPosition(),
                        category.MULTICURRENCY == 0,
                        old == null ? new HashSet<>() : old.getTransactions(),
                        old == null ? new HashSet<>() : old.getSubcategories(),
                        category.VALUE,
                        old == null ? 0d : ((CategoryProfitExpense) old).getBudgetPlan(),
                        old == null ? 0d : ((CategoryProfitExpense) old).getValueIncomeLoss(),
                        old != null && ((CategoryProfitExpense) old).isTransferBudget()
                );
                break;
            case "debt":
            case "debt_done":
                // PHONE and the report flag come from the item, and the flag is true only when
                // SHOW_IN_REPORT is 1. Both debt totals carry over from old or start at zero.
                cat = new CategoryDebt(
                        category.ID,
                        category.NAME,
                        category.ICON,
                        category.CURRENCY,
                        ru.rallator.procoins.app.Other.DB.Tables.Category.Type.valueOf(category.TYPE),
                        category.COLOR,
                        old == null ? 99 : old.getPosition(),
                        category.MULTICURRENCY == 0,
                        old == null ? new HashSet<>() : old.getTransactions(),
                        old == null ? new HashSet<>() : old.getSubcategories(),
                        category.PHONE,
                        old == null ? 0d : ((CategoryDebt) old).getMeDebt(),
                        old == null ? 0d : ((CategoryDebt) old).getiDebt(),
                        category.SHOW_IN_REPORT == 1
                );
                break;
        }

        return cat;
    }

    /**
     * Position comes from the item only on first load: with a cached position of 3 and a stored
     * POSITION of 5, the result keeps 3.
     */
    public static Subcategory convertSubcategoryBDtoSubcategoryBrain(Subcategory old, ItemSubcategory subcategory) {
        return new Subcategory(
                subcategory.ID,
                subcategory.NAME,
                subcategory.CATEGORY_ID,
                old == null ? subcategory.POSITION : old.getPosition());
    }


    /**
     * Every field comes from the item, so a put replaces the whole cached transaction.
     */
    public static Transaction convertTransactionBDtoTransactionBrain(Transaction old, ItemTransaction transaction) {
        return new Transaction(
                transaction.getID(),
                transaction.getCURRENCY(),
                ru.rallator.procoins.app.Other.DB.Tables.Transaction.Type.valueOf(transaction.getTYPE()),
                transaction.getVALUE(),
                transaction.getVALUE_CURRENCY(),
                transaction.getFROMCATEGORY(),
                transaction.getCATEGORY(),
                transaction.getSUBCATEGORY(),
                transaction.getDESCRIPTION(),
                transaction.getPERIOD(),
                transaction.getITERATION(),
                transaction.getIMAGE_URI(),
                transaction.getDATA(),
                transaction.getTIME(),
                transaction.getDATA2(),
                transaction.getCHILD(),
                transaction.getID_SPLIT()
        );
    }

    /**
     * old is unused, and PERIOD goes through Integer.valueOf before construction.
     */
    public static Percent convertPercentBDtoPercentBrain(Percent old, ItemPercent percent) {
        return new Percent(percent.ID, percent.TRANSACTION_ID, percent.PERCENT, Integer.valueOf(percent.PERIOD));
    }

}
