/*
 * Builds the grouped category list for the spinner on a background thread, along with the index of
 * the row to preselect. Subclasses supply the cursor and the test for the preselected category.
 * getCategoryList walks the cursor, opening a new header whenever the type column leaves the
 * current group. For accounts in LOCAL or FINISHED status it also caps the number of entries per
 * type.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.ItemSeperator;
import ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.spinnerItem;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Sms.SmsList.Adapter.List.Item;

public abstract class CategoryLoader extends AsyncTaskLoader<CategoryCallback> {

    private Item itemSms;

    CategoryLoader(@NonNull Context context, Item itemSms) {
        super(context);
        this.itemSms = itemSms;
        // AsyncTaskLoader's default onStartLoading does nothing, so this call is what starts the
        // background query once the loader is built.
        forceLoad();
    }

    @Nullable
    @Override
    public CategoryCallback loadInBackground() {
        return getCategoryList();
    }

    public Item getItemSms() {
        return itemSms;
    }

    private CategoryCallback getCategoryList(){

        // None of the five type names contain "0", so a first row of any of those types opens a
        // group.
        String type = "0";
        String categoryPurse = getContext().getResources().getString(R.string.purse);
        String categoryExpense = getContext().getResources().getString(R.string.activity_lenta_toolbar3);
        String categoryDebt = getContext().getResources().getString(R.string.debt_label);
        String categoryProfit = getContext().getResources().getString(R.string.activity_lenta_toolbar2);
        String categoryTarget = getContext().getResources().getString(R.string.removal_category_target);

        int selection = 0;

        List<spinnerItem> list = new ArrayList<>();
        Cursor cursor;
        // Index 0 is a placeholder with an empty id; selection stays 0, pointing at it, when no
        // category matches.
        list.add(new ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.Item("",
                getContext().getResources().getString(R.string.sms_list_activity6), "", 1, 0));

        int count = 0;
        cursor = getCursor();
        if (cursor.moveToFirst()){
            do {
                // Grouping uses contains, so "purse_done" rows after "purse" rows stay under the
                // same header, as do "target_done" rows after "target"; sorting by type puts each
                // variant right after its base type.
                if (!cursor.getString(5).contains(type)){
                    if (cursor.getString(5).contains("purse")){
                        type = "purse";
                        list.add(new ItemSeperator(categoryPurse));
                    } else if (cursor.getString(5).contains("expense")){
                        type = "expense";
                        list.add(new ItemSeperator(categoryExpense));
                    }else if (cursor.getString(5).contains("debt")) {
                        type = "debt";
                        list.add(new ItemSeperator(categoryDebt));
                    }else if (cursor.getString(5).contains("profit")) {
                        type = "profit";
                        list.add(new ItemSeperator(categoryProfit));
                    } else if (cursor.getString(5).contains("target")) {
                        type = "target";
                        list.add(new ItemSeperator(categoryTarget));
                    }
                    count = 0;
                }

                // Accounts without full access only see a limited number of categories per type
                if (isEquals(cursor.getString(0))) {
                    // selection takes the size before the add below, which is the index this row
                    // will get; the matched row is added even past the limit and still counts
                    // toward it.
                    selection = list.size();
                } else if (User.getInstance().isStatus() == Account.Status.LOCAL
                        || User.getInstance().isStatus() == Account.Status.FINISHED){
                    // Example: with a limit of 3 and 5 expense rows, the first 3 are added and 2
                    // skipped; continue in a do-while still advances through moveToNext.
                    if (count >= getCountCategoryAccess(cursor.getString(5)))
                        continue;
                }

                count++;
                // Columns are id, name, icon, color, status, type; the Item constructor takes
                // status before bg, so index 4 is passed before index 3.
                list.add(new ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter.Item(cursor.getString(0),
                        cursor.getString(1),cursor.getString(2), cursor.getInt(4), cursor.getInt(3)));
            }while(cursor.moveToNext());
        }
        cursor.close();

        return new CategoryCallback(list, selection);
    }

    /**
     * The done variants share their base type's limit. Any other type returns 0, so for restricted
     * accounts every row of that type is skipped unless it is the preselected one.
     */
    private int getCountCategoryAccess(String type){
        switch (type){
            case "profit":
                return User.getInstance().getCountProfit();
            case "expense":
                return User.getInstance().getCountExpense();
            case "debt":
                return User.getInstance().getCountDebt();
            case "target":
            case "target_done":
                return User.getInstance().getCountTarget();
            case "purse":
            case "purse_done":
                return User.getInstance().getCountPurse();
            default:
                return 0;
        }
    }

    /**
     * Decides which row is preselected; getCursor must return the six columns in the order read
     * above, sorted by type.
     */
    abstract boolean isEquals(String idCategory);

    abstract Cursor getCursor();
}
