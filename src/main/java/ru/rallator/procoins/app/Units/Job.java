/*
 * Static background jobs. They resend pending SMS records for id lookup, move the budget period
 * start to the current period, carry leftover budget into category balances, and start backup and
 * XLS export. runUpdateBudgetPeriod stores the new period start in Settings and only then calls
 * BudgetPeriodUpdate, which reads that stored start to choose the finished period and the budgets
 * to process. Database work uses the shared DBHelper instance.
 */
package ru.rallator.procoins.app.Units;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Items.ItemSmsPending;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.SmsPending;
import ru.rallator.procoins.app.Other.SMS.Voids;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class Job {

    /**
     * Voids.getId runs on the calling thread while the Observable's argument is built. subscribeOn
     * moves only the emission and the success callback to the io scheduler, and a 3-second timeout
     * sends slow emissions to the error logger.
     */
    public static void runSmsPending(Context context) {
        if (context == null) return;
        try {
            for (ItemSmsPending item : new SmsPending().select(context, new SmsPending.Field[]{SmsPending.Field.ALL}, null, null)) {
                Observable.fromArray(Voids.getId(context, item.getMessage()))
                        .subscribeOn(Schedulers.io())
                        .timeout(3, TimeUnit.SECONDS)
                        .subscribe(id -> success(context, item, id),
                                error -> Log.e(error.toString(), error.getMessage(), error));
            }
        } catch (SQLiteException e) {
            // Passes a null id, so success returns immediately and nothing is written when the
            // pending table cannot be read.
            success(context, null, null);
        }
    }
    /**
     * An empty id means no match was found, so the pending record is kept for a later run.
     * Otherwise the SMS is recorded as read before its pending entry is deleted.
     */
    private static void success(Context context, ItemSmsPending item, String id) {
        if (TextUtils.isEmpty(id)) return;
        SQLiteClasses.InsertSmsReadBD(DBHelper.getInstance(context), id, User.getInstance(context).getUser().getId());
        SQLiteClasses.deleteSmsPending(context, item.getId());
    }

    /**
     * Period 0 stores a fixed early start and skips carry-over. Otherwise period 1 steps by one
     * week, 2 by one month, 3 by three months and 4 by one year.
     */
    public static void runUpdateBudgetPeriod(Context context) {
        String dateTemp = Settings.Companion.getInstance(context).getBudgetDate();
        int period = Settings.Companion.getInstance(context).getBudgetPeriod();
        Calendar AR = Calendar.getInstance();

        if (period == 0) {
            Settings.Companion.getInstance(context).setBudgetDateStart("1990-01-01");
            return;
        }

        AR.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(dateTemp));
        // The original day of month is kept so monthly steps return to it. From day 31, a 30-day
        // month gives day 30, and the next 31-day month gives day 31 again instead of staying at
        // 30.
        int anchorDay = AR.get(Calendar.DAY_OF_MONTH);
        dateTemp = DateManager.getDateFormatDBLocal().format(AR.getTime());

        boolean full = false;
        // Steps forward from the stored date one period at a time until the date passes today. It
        // then steps back once and stores that date, which is the latest boundary on or before
        // today. If the stored date is already after today, a single step back is taken.
        do {
            if (MyApplication.getDateInt(dateTemp) > MyApplication.getDateInt(MyApplication.get_TODAY())) {
                switch (period) {
                    case 1:
                        AR.add(Calendar.WEEK_OF_MONTH, -1);
                        break;
                    case 2:
                        AR.add(Calendar.MONTH, -1);
                        break;
                    case 3:
                        AR.add(Calendar.MONTH, -3);
                        break;
                    case 4:
                        AR.add(Calendar.YEAR, -1);
                        break;
                }

                if (period != 1) AR.set(Calendar.DAY_OF_MONTH, Math.min(anchorDay, AR.getActualMaximum(Calendar.DAY_OF_MONTH)));
                Settings.Companion.getInstance(context).setBudgetDateStart(DateManager.getDateFormatDBLocal().format(AR.getTime()));
                full = true;
            } else {
                switch (period) {
                    case 1:
                        AR.add(Calendar.WEEK_OF_MONTH, 1);
                        break;
                    case 2:
                        AR.add(Calendar.MONTH, 1);
                        break;
                    case 3:
                        AR.add(Calendar.MONTH, 3);
                        break;
                    case 4:
                        AR.add(Calendar.YEAR, 1);
                        break;
                }
                if (period != 1) AR.set(Calendar.DAY_OF_MONTH, Math.min(anchorDay, AR.getActualMaximum(Calendar.DAY_OF_MONTH)));
                dateTemp = DateManager.getDateFormatDBLocal().format(AR.getTime());
            }
        } while (!full);

        BudgetPeriodUpdate(context);
    }
    /**
     * Must run after runUpdateBudgetPeriod has stored the new start, since both the window and the
     * budget selection read it from Settings.
     */
    private static void BudgetPeriodUpdate(Context context) {

        int period = Settings.Companion.getInstance(context).getBudgetPeriod();
        String dateTo = Settings.Companion.getInstance(context).getBudgetDateStart();
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        Calendar cal = Calendar.getInstance();
        cal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(dateTo));
        switch (period) {
            case 1:
                cal.add(Calendar.WEEK_OF_MONTH, -1);
                break;
            case 2:
                cal.add(Calendar.MONTH, -1);
                break;
            case 3:
                cal.add(Calendar.MONTH, -3);
                break;
            case 4:
                cal.add(Calendar.YEAR, -1);
                break;
        }

        Calendar curCal = Calendar.getInstance();
        curCal.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(MyApplication.get_TODAY()));
        // Tomorrow's date becomes each processed budget's new date. That date is after the current
        // start, so the budget falls outside the selection below until a later start passes it.
        curCal.add(Calendar.DAY_OF_MONTH, 1);

        // dateFrom is one period before the start, so the summed window is the period just
        // finished, including its first day and excluding the new start day.
        String dateFrom = DateManager.getDateFormatDBLocal().format(cal.getTime());
        // Selects budgets dated up to the current start, meaning those not yet carried over for
        // the period that just ended.
        Cursor list = db.rawQuery("select id_category, value, id from tb_budget where login = ? and " +
                        "status = 1 and date BETWEEN ? and ?",
                new String[]{User.getInstance(context).getUser().getId(),
                        "2000-01-01",
                Settings.Companion.getInstance(context).getBudgetDateStart()});

        if (list.moveToFirst()) {
            // All category and budget updates commit together. If anything throws before
            // setTransactionSuccessful, endTransaction in finally rolls them all back.
            db.beginTransaction();
            try {
                do {
                    double summ = 0, summCat;
                    String[] whereArgs = new String[]{User.getInstance(context).getUser().getId(),
                            list.getString(0)};
                    Cursor Cat = db.rawQuery("select id, value, type from tb_category where login = ? and " +
                            "status = 1 and id = ?", whereArgs);


                    if (Cat.moveToFirst()) {
                        String category;
                        String value;
                        // Expense categories are matched on the transaction's destination with
                        // value_currency; any other type is matched on the source with value.
                        if (Cat.getString(2).equals("expense")) {
                            category = "T.category";
                            value = "T.value_currency";
                        } else {
                            category = "T.fromcategory";
                            value = "T.value";
                        }

                        String[] sumArgs = new String[]{User.getInstance(context).getUser().getId(),
                                list.getString(0),
                                dateFrom,
                                Settings.Companion.getInstance(context).getBudgetDateStart()};
                        String query = "select sum(" + value + ") from tb_transaction AS T where T.login = ? and " + category + " = ? and " +
                                "T.status = 1 and T.category != 0 and T.data >= ? and T.data < ?";
                        Cursor querySum = db.rawQuery(query, sumArgs);

                        if (querySum.moveToFirst()) {
                            summ = querySum.getDouble(0);
                        }
                        querySum.close();

                        // New balance is the old balance minus what was spent, plus the budget
                        // amount. For example, a balance of 100, spending of 40 and a budget of
                        // 500 give 560.
                        summCat = (Cat.getDouble(1) - summ) + list.getDouble(1);

                        ContentValues values = new ContentValues();
                        values.put("value", summCat);
                        values.put("data_up", "");
                        // data_up is emptied on both the category and the budget row whenever they
                        // are rewritten here.
                        db.update("tb_category", values, "login = ? and status = 1 and id = ?", whereArgs);

                        whereArgs = new String[]{User.getInstance(context).getUser().getId(),
                                list.getString(2)};
                        values.clear();

                        String newDate = DateManager.getDateFormatDBLocal().format(curCal.getTime());
                        values.put("date", newDate);
                        values.put("data_up", "");
                        db.update("tb_budget", values,
                                "login = ? and status = 1 and id = ?",
                                whereArgs);
                    }
                    Cat.close();
                } while (list.moveToNext());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        list.close();
    }

    /**
     * With async false, the listener is not passed on and runNotAsync is used instead.
     */
    public static void createBackUpFile(BackUp.CreateBackUpFileListener listener, Context context, String userId, boolean autoBackup, boolean async) {
        BackUp backUp = new BackUp(context, userId, autoBackup);
        if (async) {
            backUp.run(listener);
        } else {
            backUp.runNotAsync();
        }
    }

    public static void createFileXLS(XLS.ExportListener listener, Context context, String[] date) {
        new XLS(context, date).run(listener);
    }
}
