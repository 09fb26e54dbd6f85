/*
 * Holds the static dialog and database helpers used while creating or editing a category. They
 * cover a confirmation dialog that closes the hosting screen, soft deletes, a count of matching
 * names and a full row overwrite. Each database write goes through the shared DBHelper instance.
 * Each write clears data_up on every row it touches and then removes the category id from
 * MyApplication.itemsCategory. The deletes set status to 0 instead of removing rows. The type
 * pairs "purse"/"purse_done" and "target"/"target_done" are treated as one kind, both for the
 * dialog title and for the name count.
 */
package ru.rallator.procoins.app.Category.Edit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;

public class VoidActivityEdit implements Activity {

    /**
     * Shows a dialog asking whether to abandon creating or editing a category. The context must be
     * an android.app.Activity, because the positive button and the window-flag copy both cast it.
     * The title is a create or edit string chosen by type and edit, and it stays empty for any
     * type not listed below.
     */
    public static void ShowDialogCloseCategoryCreate(final Context context, String type, boolean edit) {

        String title = "";
        // type must not be null, since equals is called on it. The non-short-circuit | simply
        // evaluates both comparisons.
        if (type.equals("purse") | type.equals("purse_done")) title =
                edit ? context.getResources().getString(R.string.purse_edit_cancel) : context.getResources().getString(R.string.purse_create_cancel);
        else if (type.equals("expense")) title =
                edit ? context.getResources().getString(R.string.activity_edit_expe) : context.getResources().getString(R.string.activity_create_expe);
        else if (type.equals("debt")) title =
                edit ? context.getResources().getString(R.string.debt_edit_cancel) : context.getResources().getString(R.string.debt_create_cancel);
        else if (type.equals("profit")) title =
                edit ? context.getResources().getString(R.string.profit_edit_cancel) : context.getResources().getString(R.string.profit_create_cancel);
        else if (type.equals("target") | type.equals("target_done")) title =
                edit ? context.getResources().getString(R.string.target_edit_cancel) : context.getResources().getString(R.string.target_create_cancel);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context, R.style.StyledDialogLarge);
        alertDialogBuilderUserInput.setTitle(title);
        alertDialogBuilderUserInput.setMessage(context.getResources().getString(R.string.activity_warning_edit_category1));
        // Confirming finishes the host activity and drops whatever was entered. The negative
        // button and a cancel only dismiss the dialog.
        alertDialogBuilderUserInput
                .setPositiveButton(context.getResources().getString(R.string.activity_chart_category_dialog_button), (dialog, id) ->
                        ((android.app.Activity) context).finish());
        alertDialogBuilderUserInput.setNegativeButton(context.getResources().getString(R.string.removal_transaction_dialog_cancel), (dialog, id) -> {});
        alertDialogBuilderUserInput.setCancelable(true);
        alertDialogBuilderUserInput.setOnCancelListener(dialogInterface -> {
        });
        AlertDialog alert = alertDialogBuilderUserInput.show();

        // The buttons are fetched after show() because AlertDialog creates them only when shown;
        // before that, getButton returns null.
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        btnPositive.setTextColor(context.getResources().getColor(R.color.red));
        btnNegative.setTextColor(context.getResources().getColor(R.color.textB));

        // Copies the host activity's system UI visibility flags onto the dialog's decor view, so
        // the dialog window uses the same system bar flags as the screen behind it.
        Window window = alert.getWindow();
        assert window != null;
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(((android.app.Activity) context).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Hides a category by writing "1" into its multicurrency column and clearing data_up, without
     * a transaction, and then drops the id from MyApplication.itemsCategory. An id that matches no
     * row updates nothing, but the cache removal still runs.
     */
    public static void invisibleCategory(Context context, String idCategory) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        String WHERE = "id = ?";
        String[] whereArgs = new String[]{idCategory};

        cv.clear();
        cv.put("multicurrency", "1");
        cv.put("data_up", "");
        db.update("tb_category", cv, WHERE, whereArgs);

        MyApplication.itemsCategory.remove(idCategory);
    }

    /**
     * Soft-deletes one category and its tb_budget rows in a single transaction, so both updates
     * commit or neither does. Subcategories and transactions are left as they are.
     */
    public static void DeleteCategory(Context context, String id) {
        SQLiteDatabase db;
        ContentValues cv;
        String WHERE;
        String[] whereArgs;

        db = DBHelper.getInstance(context).getWritableDatabase();
        cv = new ContentValues();

        db.beginTransaction();
        try {
            WHERE = "id = ?";
            whereArgs = new String[]{id};
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_category", cv, WHERE, whereArgs);

            WHERE = "id_category = ?";
            whereArgs = new String[]{id};
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_budget", cv, WHERE, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Runs in finally, so the cache entry is dropped even when an update throws and the
            // transaction rolls back.
            MyApplication.itemsCategory.remove(id);
        }
    }

    /**
     * Soft-deletes a category together with its subcategories and budgets. It then soft-deletes
     * every transaction that uses the category as category or fromcategory, along with the
     * tb_percent and tb_job rows for those transactions. The two groups commit in separate
     * transactions, so a failure in the second leaves the first group already deleted.
     */
    public static void DeleteCategoryAll(Context context, String id) {
        SQLiteDatabase db;
        ContentValues cv;
        String WHERE;
        String[] whereArgs;

        db = DBHelper.getInstance(context).getWritableDatabase();
        cv = new ContentValues();

        db.beginTransaction();
        try {
            WHERE = "id = ?";
            whereArgs = new String[]{id};
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_category", cv, WHERE, whereArgs);

            WHERE = "category = ?";
            whereArgs = new String[]{id};
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_subcategory", cv, WHERE, whereArgs);

            WHERE = "id_category = ?";
            whereArgs = new String[]{id};
            cv.clear();
            cv.put("status", "0");
            cv.put("data_up", "");
            db.update("tb_budget", cv, WHERE, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            MyApplication.itemsCategory.remove(id);
        }

        // Runs after the first transaction has ended. An empty result skips the second transaction
        // entirely.
        String query = "SELECT uid FROM tb_transaction WHERE category = ? OR fromcategory = ?";
        Cursor c = db.rawQuery(query, new String[]{id, id});
        if (c.moveToFirst()) {
            db.beginTransaction();
            try {
                do {
                    WHERE = "uid = ?";
                    String idTransaction = c.getString(0);
                    whereArgs = new String[]{idTransaction};
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_transaction", cv, WHERE, whereArgs);

                    // whereArgs still holds idTransaction from above, so tb_percent rows are
                    // matched by the same transaction uid.
                    WHERE = "id_transaction = ?";
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_percent", cv, WHERE, whereArgs);

                    WHERE = "uid = ?";
                    whereArgs = new String[]{idTransaction};
                    cv.clear();
                    cv.put("status", "0");
                    cv.put("data_up", "");
                    db.update("tb_job", cv, WHERE, whereArgs);
                } while (c.moveToNext());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        c.close();
    }

    /**
     * Returns how many categories of the current user with status 1 already have this name and
     * type, or 0 if none match.
     */
    public static int WriteBDtoArray(Context context, String name, String type) {
        String query;
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        Account user = User.getInstance(context);
        // a single type is bound as a parameter, paired types are fixed literals
        String whereType = "?";
        String[] whereArgs = new String[]{user.getUser().getId(), name, type};
        // For example, type "target_done" gives IN ('target','target_done') with the arguments
        // [login, name]. Type "expense" gives IN (?) with [login, name, "expense"], so the
        // argument count matches the placeholders in both cases.
        if (type.equals("purse") | type.equals("purse_done")) {
            whereType = "'purse','purse_done'";
            whereArgs = new String[]{user.getUser().getId(), name};
        } else if (type.equals("target") | type.equals("target_done")) {
            whereType = "'target','target_done'";
            whereArgs = new String[]{user.getUser().getId(), name};
        }
        query = "SELECT count(id) FROM tb_category WHERE login = ? AND status = 1" +
                " AND name = ? AND type IN (" + whereType + ")";

        Cursor c = db.rawQuery(query, whereArgs);
        int count = 0;
        if (c.moveToFirst()) count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Overwrites a category row with the given values, using the id of the current User account as
     * login.
     */
    public static void updateBD(Context context, String idCategory, String name, String iconString, String type,
                                String subtype, double value, double value_limit, String currency, int multicurrency,
                                String color, String color_false, String phone, int show_in_report) {
        Account user = User.getInstance(context);
        String login = user.getUser().getId();
        updateCategoryBD(context, idCategory, login, type, subtype, name, iconString, value, value_limit, currency,
                multicurrency, color, color_false, phone, show_in_report);
    }

    /**
     * Replaces every editable column of the row with this id inside one transaction. status is
     * forced to 1, so a row that was soft-deleted becomes active again. An id with no row changes
     * nothing, and no row is inserted.
     */
    private static void updateCategoryBD(Context context, String idCategory, String login, String type, String subtype,
                                         String name, String iconString, double value, double value_limit, String currency,
                                         int multicurrency, String color, String color_false, String phone, int show_in_report) {
        SQLiteDatabase db;
        ContentValues cv;
        String WHERE;
        String[] whereArgs;

        db = DBHelper.getInstance(context).getWritableDatabase();
        cv = new ContentValues();

        WHERE = "id = ?";
        whereArgs = new String[]{idCategory};
        db.beginTransaction();
        try {
            cv.clear();
            cv.put("login", login);
            cv.put("type", type);
            cv.put("subtype", subtype);
            cv.put("name", name);
            cv.put("icon", iconString);
            cv.put("value", value);
            cv.put("value_limit", value_limit);
            cv.put("status", 1);
            cv.put("currency", currency);
            cv.put("multicurrency", multicurrency);
            cv.put("color", color);
            cv.put("color_false", color_false);
            cv.put("phone", phone);
            cv.put("show_in_report", show_in_report);
            cv.put("data_up", "");
            db.update("tb_category", cv, WHERE, whereArgs);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // As in DeleteCategory, the cache entry is dropped in finally whether or not the
            // update committed.
            MyApplication.itemsCategory.remove(idCategory);
        }
    }
}
