/*
 * Opens the app's SQLite database "bd_procoins" at schema version 44, building its tables on a
 * fresh install and migrating older files one step at a time. A static singleton and a static
 * Context are shared by all members: getInstance(Context) must run before getInstance() returns
 * anything, and the Context saved by the constructor is what the preference- and resource-based
 * steps read. onUpgrade picks a starting step from the old version and then calls every later step
 * in ascending order. Each step alters the schema, rewrites rows, or copies preferences into the
 * app's settings object. SQLiteOpenHelper runs onUpgrade inside one transaction, so an exception
 * in any step rolls back the whole migration and leaves the stored version unchanged.
 */
package ru.rallator.procoins.app.Other.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Classes.Settings;
import ru.rallator.procoins.app.Items.ItemCurrency;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.Tables.Account;
import ru.rallator.procoins.app.Other.DB.Tables.AccountData;
import ru.rallator.procoins.app.Other.DB.Tables.Budget;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Exchangerate;
import ru.rallator.procoins.app.Other.DB.Tables.Job;
import ru.rallator.procoins.app.Other.DB.Tables.Notification;
import ru.rallator.procoins.app.Other.DB.Tables.Percent;
import ru.rallator.procoins.app.Other.DB.Tables.Photo;
import ru.rallator.procoins.app.Other.DB.Tables.SmsParse;
import ru.rallator.procoins.app.Other.DB.Tables.SmsPending;
import ru.rallator.procoins.app.Other.DB.Tables.SmsRead;
import ru.rallator.procoins.app.Other.DB.Tables.SmsTemplate;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Tags;
import ru.rallator.procoins.app.Other.DB.Tables.TagsLink;
import ru.rallator.procoins.app.Other.DB.Tables.Template;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.OperationManager;

public class DBHelper extends SQLiteOpenHelper implements Settings {

    /**
     * Process-wide instance, assigned only by getInstance(Context); calling the constructor
     * directly does not store it here.
     */
    @SuppressLint("StaticFieldLeak")
    private static DBHelper dbHelper;
    /**
     * Replaced by every constructor call. onUpgrade and steps 16, 24 and 37 read it, and it is
     * always set by the time they run because the constructor assigns it before any open can
     * happen.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    /**
     * The version 44 passed to super decides which callback runs on open: with no file, onCreate
     * runs; with a lower stored version, onUpgrade runs. Raising it requires a new step method and
     * a call to that step at the end of every branch in onUpgrade.
     */
    public DBHelper(Context context) {
        super(context, "bd_procoins", null, 44);
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build one helper. The first caller's Context is
     * kept, and later arguments are ignored while the instance exists.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    /**
     * Returns null until getInstance(Context) has run once in the process.
     */
    public static DBHelper getInstance() {
        return dbHelper;
    }

    /**
     * Builds the 18 tables directly at the current schema from each table class's sqlCreate text.
     * Columns that the upgrade steps add with ALTER TABLE must therefore also be present in those
     * definitions for new installs to have them. None of the data steps run here, so, for example,
     * the crypto rates that step 37 writes into tb_exchangerate are not seeded on a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(new Account().sqlCreate());
        db.execSQL(new AccountData().sqlCreate());
        db.execSQL(new Exchangerate().sqlCreate());
        db.execSQL(new Photo().sqlCreate());
        db.execSQL(new Transaction().sqlCreate());
        db.execSQL(new Category().sqlCreate());
        db.execSQL(new Subcategory().sqlCreate());
        db.execSQL(new Job().sqlCreate());
        db.execSQL(new Percent().sqlCreate());
        db.execSQL(new Template().sqlCreate());
        db.execSQL(new SmsTemplate().sqlCreate());
        db.execSQL(new Budget().sqlCreate());
        db.execSQL(new SmsParse().sqlCreate());
        db.execSQL(new SmsRead().sqlCreate());
        db.execSQL(new SmsPending().sqlCreate());
        db.execSQL(new Notification().sqlCreate());
        db.execSQL(new Tags().sqlCreate());
        db.execSQL(new TagsLink().sqlCreate());
    }

    /**
     * Each branch starts at the step matching oldVersion and runs all later steps in order through
     * 43. Later steps rely on earlier ones: for example, step 43 writes tb_category.subtype, which
     * step 35 adds. Example: oldVersion 36 runs 36, 37, 38, 40, 41, 42 and 43. An oldVersion
     * outside 16..43 matches no branch, so the file is only stamped with the new version.
     * newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 16) {
            RenameTypeVersion16();
            RenameTypeVersion17(db);
            RenameTypeVersion18(db);
            RenameTypeVersion19(db);
            RenameTypeVersion20(db);
            RenameTypeVersion21(db);
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            // Step 24 receives the static Context rather than db because it migrates preferences,
            // not tables; the same call appears in every branch from 16 through 25.
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 17) {
            RenameTypeVersion17(db);
            RenameTypeVersion18(db);
            RenameTypeVersion19(db);
            RenameTypeVersion20(db);
            RenameTypeVersion21(db);
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 18) {
            RenameTypeVersion18(db);
            RenameTypeVersion19(db);
            RenameTypeVersion20(db);
            RenameTypeVersion21(db);
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 19) {
            RenameTypeVersion19(db);
            RenameTypeVersion20(db);
            RenameTypeVersion21(db);
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 20) {
            RenameTypeVersion20(db);
            RenameTypeVersion21(db);
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 21) {
            RenameTypeVersion21(db);
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 22) {
            RenameTypeVersion22(db);
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 23) {
            RenameTypeVersion23(db);
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 24 | oldVersion == 25) {
            RenameTypeVersion24(mContext);
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 26) {
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 27) {
            RenameTypeVersion27(db);
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 28) {
            RenameTypeVersion28(db);
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 29) {
            RenameTypeVersion29(db);
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 30) {
            RenameTypeVersion30(db);
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 31) {
            RenameTypeVersion31(db);
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 32) {
            RenameTypeVersion32(db);
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 33) {
            RenameTypeVersion33(db);
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 34) {
            RenameTypeVersion34(db);
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 35) {
            RenameTypeVersion35(db);
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 36) {
            RenameTypeVersion36(db);
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 37) {
            RenameTypeVersion37(db);
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 38) {
            RenameTypeVersion38(db);
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 39) {
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 40) {
            RenameTypeVersion40(db);
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 41) {
            RenameTypeVersion41(db);
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 42) {
            RenameTypeVersion42(db);
            RenameTypeVersion43(db);
        } else if (oldVersion == 43) {
            RenameTypeVersion43(db);
        }
    }

    private void RenameTypeVersion16() {
        // Shifts stored period values 1..3 up by one
        int budgetPeriod = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getString("period", "0"));
        // Integer.valueOf throws NumberFormatException on a non-numeric stored string, which
        // aborts the migration. Example: a stored "2" is written back as "3" through
        // SQLiteClasses.InsertPersonalBD. 0 (also the default when the key is absent) and any
        // value above 3 are left unchanged.
        switch (budgetPeriod) {
            case 3:
                SQLiteClasses.InsertPersonalBD(mContext, "period", String.valueOf(budgetPeriod + 1));
                break;
            case 2:
                SQLiteClasses.InsertPersonalBD(mContext, "period", String.valueOf(budgetPeriod + 1));
                break;
            case 1:
                SQLiteClasses.InsertPersonalBD(mContext, "period", String.valueOf(budgetPeriod + 1));
                break;
        }
    }

    /**
     * Adds tb_sms_parse for files older than 17; step 21 later drops and rebuilds it, and step 42
     * issues its create statement again.
     */
    private void RenameTypeVersion17(SQLiteDatabase db) {
        db.execSQL(new SmsParse().sqlCreate());
    }

    /**
     * Clears data_up on every category whose currency is "BTC" and on every transaction whose
     * category or fromcategory points at one of them. The cursor yields one id per such category.
     * For example, ids 5 and 9 give two transaction updates with arguments {"5","5"} and
     * {"9","9"}. One values object is reused because its content never changes inside the loop.
     */
    private void RenameTypeVersion18(SQLiteDatabase db) {
        String[] currency = new String[]{"BTC"};
        ContentValues values = new ContentValues();
        values.put("data_up", "");
        Cursor category = db.rawQuery("SELECT id FROM tb_category WHERE currency = ?", currency);
        if (category.moveToFirst()) {
            do {
                // The same id is bound twice, once for each placeholder.
                String[] where = new String[]{category.getString(0), category.getString(0)};
                db.update("tb_transaction", values, "category = ? or fromcategory = ?", where);
            } while (category.moveToNext());
        }
        category.close();
        db.update("tb_category", values, "currency = ?", currency);
    }

    /**
     * SQLite applies the DEFAULT to existing rows, so every current category reads 1.
     */
    private void RenameTypeVersion19(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tb_category ADD COLUMN show_in_report INTEGER DEFAULT 1");
    }

    private void RenameTypeVersion20(SQLiteDatabase db) {
        db.execSQL(new SmsRead().sqlCreate());
    }

    /**
     * Dropping first discards every stored row of tb_sms_parse; the table is then rebuilt from the
     * current SmsParse definition.
     */
    private void RenameTypeVersion21(SQLiteDatabase db) {
        db.execSQL("drop table tb_sms_parse");
        db.execSQL(new SmsParse().sqlCreate());
    }

    /**
     * Re-derives the type of each transfer with status 1 by passing the category's type first and
     * the fromcategory's type second to OperationManager.getTypeTransaction. The inner join skips
     * transfers whose category or fromcategory has no matching row. A null result leaves the row
     * untouched. cv is cleared for each row so that values from the previous row never leak into
     * the next update.
     */
    private void RenameTypeVersion22(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        Cursor category = db.rawQuery("SELECT T.uid, CC.type, CF.type FROM tb_transaction AS T, tb_category AS CC, tb_category AS CF WHERE CC.id = T.category and CF.id = T.fromcategory and T.type = 'transfer' and T.status = 1", null);
        if (category.moveToFirst()) {
            do {
                String[] uid = new String[]{category.getString(0)};
                String CC = category.getString(1);
                String CF = category.getString(2);
                String type = OperationManager.getTypeTransaction(CC, CF);
                if (type != null) {
                    cv.clear();
                    cv.put("type", type);
                    cv.put("data_up", "");
                    db.update("tb_transaction", cv, "uid = ?", uid);
                }
            } while (category.moveToNext());
        }
        category.close();
    }

    private void RenameTypeVersion23(SQLiteDatabase db) {
        // ref_code is added with no default, so existing rows read NULL.
        db.execSQL("ALTER TABLE tb_account_data ADD COLUMN ref_code TINYTEXT");
    }

    /**
     * Copies legacy SharedPreferences values into the settings singleton. Most flags were stored
     * as strings and become booleans by exact comparison: the profit flag compares with "true",
     * the others with "1". For example, an absent app_dec_show gives "0", so setRound(false). An
     * absent budget date becomes January 1 of the current year from MyApplication, and an absent
     * currency becomes the currency_local resource. Reads go through mContext and writes through
     * the context argument; onUpgrade passes the same object for both.
     */
    private void RenameTypeVersion24(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setProfitShow(sp.getString("app_profit_show", "true").equals("true"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setDebtShow(sp.getString("app_debt_show", "1").equals("1"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setRound(sp.getString("app_dec_show", "0").equals("1"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudgetDate(sp.getString("app_date_budget", MyApplication.getYear(MyApplication.get_TODAY()) + "-01-01"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setLanguage(sp.getString("app_locale_lang", "default"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setCurrency(sp.getString("app_user_currency", mContext.getResources().getString(R.string.currency_local)));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setSynchronization(sp.getString("app_synchronization", "1").equals("1"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setNotificationTime(sp.getString("app_time_notification", "12:00"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setCurrencyUpdate(sp.getString("app_currency_update", "1").equals("1"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setSound(sp.getString("app_sound", "1").equals("1"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setNotification(sp.getString("app_notification_boolean", "1").equals("1"));
        ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudget(sp.getBoolean("budget", false));
        // like_app in the personal store becomes true only when count_start_finish holds exactly
        // "true".
        SQLiteClasses.InsertPersonalBD(mContext, "like_app", sp.getString("count_start_finish", "false").equals("true"));

        // "period" may be stored as an int or, after step 16, as a string. getInt throws
        // ClassCastException for a string entry, and the fallback then parses the string, so "3"
        // becomes 3. An absent key gives 0 on the first path.
        try {
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudgetPeriod(sp.getInt("period", 0));
        } catch (ClassCastException e) {
            ru.rallator.procoins.app.Items.Settings.Settings.Companion.getInstance(context).setBudgetPeriod(Integer.valueOf(sp.getString("period", "0")));
        }
    }

    /**
     * Only rows holding the empty string are touched; NULL child values do not match = '' and are
     * handled later by step 33.
     */
    private void RenameTypeVersion27(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("child", "0");
        db.update("tb_transaction", cv, "child = ''", null);
    }

    /**
     * There is no WHERE clause, so every category's multicurrency is reset to "0", including rows
     * already set to 1.
     */
    private void RenameTypeVersion28(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("multicurrency", "0");
        db.update("tb_category", cv, null, null);
    }

    private void RenameTypeVersion29(SQLiteDatabase db) {
        // Existing subcategories receive position 100 from the column default.
        db.execSQL("ALTER TABLE tb_subcategory ADD COLUMN position INTEGER DEFAULT 100");
    }

    /**
     * Fills blank transaction currencies from their category. For each row with currency '' it
     * looks up tb_category by id, copies that currency and clears data_up. A transaction whose
     * category id matches no row keeps its empty currency. The inner cursor is opened and closed
     * once per transaction, so the step issues one query per row.
     */
    private void RenameTypeVersion30(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        Cursor transaction = db.rawQuery("select category, uid from tb_transaction where currency = ?", new String[]{""});
        if (transaction.moveToFirst()) {
            do {
                String[] category = new String[]{transaction.getString(0)};
                String[] uid = new String[]{transaction.getString(1)};
                Cursor categoryCurrency = db.rawQuery("select currency from tb_category where id = ?", category);
                if (categoryCurrency.moveToFirst()) {
                    cv.clear();
                    cv.put("currency", categoryCurrency.getString(0));
                    cv.put("data_up", "");
                    db.update("tb_transaction", cv, "uid = ?", uid);
                }

                categoryCurrency.close();
               } while (transaction.moveToNext());
        }

        transaction.close();
    }

    /**
     * For transactions with status 1 whose two categories share a currency, value_currency is set
     * equal to value. For example, value 150 with value_currency 0 becomes 150 and 150. Rows whose
     * categories cannot be joined are skipped.
     */
    private void RenameTypeVersion31(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        Cursor transaction = db.rawQuery("SELECT T.uid, T.value FROM tb_transaction AS T, tb_category AS CC, tb_category AS CF WHERE CC.id = T.category AND CF.id = T.fromcategory AND T.status = 1 AND CC.currency = CF.currency AND T.value != T.value_currency", null);
        if (transaction.moveToFirst()) {
            do {
                String[] where = new String[]{transaction.getString(0)};
                cv.clear();
                cv.put("value_currency", transaction.getDouble(1));
                cv.put("data_up", "");
                db.update("tb_transaction", cv, "uid = ?", where);
            } while (transaction.moveToNext());
        }

        transaction.close();
        // Afterwards, child and id_split values holding the empty string become 0, and data_up is
        // cleared on those rows.
        cv.clear();
        cv.put("child", 0);
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "child = ''", null);
        cv.clear();
        cv.put("id_split", 0);
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "id_split = ''", null);
    }

    /**
     * Only rows whose iteration equals that exact literal are rewritten to "expense_week"; any
     * other value is left alone.
     */
    private void RenameTypeVersion32(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("iteration", "expense_week");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "iteration = 'expenseл_week'", null);
    }

    /**
     * Replaces NULLs in the optional transaction columns with fixed defaults and clears data_up on
     * each row it changes. For period, -1 is also mapped to "0".
     */
    private void RenameTypeVersion33(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("subcategory", "");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "subcategory IS NULL", null);

        cv.clear();
        cv.put("category", "0");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "category IS NULL", null);

        cv.clear();
        cv.put("description", "");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "description IS NULL", null);

        cv.clear();
        cv.put("period", "0");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "period IS NULL or period = -1", null);

        cv.clear();
        cv.put("child", "0");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "child IS NULL", null);

        cv.clear();
        cv.put("id_split", "0");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "id_split IS NULL", null);

        cv.clear();
        cv.put("status", "0");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "status IS NULL", null);

        cv.clear();
        cv.put("iteration", "");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "iteration IS NULL", null);

        cv.clear();
        cv.put("image_uri", "");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "image_uri IS NULL", null);

        cv.clear();
        cv.put("data2", "");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "data2 IS NULL", null);

        cv.clear();
        // Any time value containing a space is replaced whole by the current time from
        // MyApplication.get_TOTIME(), so the stored time of day is not kept for those rows.
        cv.put("time", MyApplication.get_TOTIME());
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "time LIKE '% %'", null);

        // Runs after the defaults above, so rows whose category, description or other defaulted
        // columns were NULL survive. Rows still lacking any of the listed columns are deleted
        // outright.
        db.delete("tb_transaction", "fromcategory IS NULL or uid IS NULL or type IS NULL or value IS NULL or value_currency IS NULL or currency IS NULL or data IS NULL or time IS NULL", null);
    }

    /**
     * Resets any multicurrency value other than 0 and 1 to "0". NULL makes both comparisons NULL,
     * so rows holding NULL are not matched.
     */
    private void RenameTypeVersion34(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("multicurrency", "0");
        cv.put("data_up", "");
        db.update("tb_category", cv, "multicurrency != 0 and multicurrency != 1", null);
    }

    /**
     * subtype gets no default, so existing rows read NULL until step 43 sets it to "" for
     * categories that are not of a purse type. value_limit defaults to 0.
     */
    private void RenameTypeVersion35(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tb_category ADD COLUMN subtype TINYTEXT");
        db.execSQL("ALTER TABLE tb_category ADD COLUMN value_limit DOUBLE DEFAULT 0");
    }

    private void RenameTypeVersion36(SQLiteDatabase db) {
        db.execSQL(new SmsPending().sqlCreate());
    }

    /**
     * Adds a type column to tb_exchangerate and sets it to "0" on existing rows. It then upserts
     * one row per entry of the crypto resource arrays: it updates by name and inserts only when no
     * row matched.
     */
    private void RenameTypeVersion37(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();

        db.execSQL("ALTER TABLE tb_exchangerate ADD COLUMN type INTEGER");
        cv.put("type", "0");
        db.update("tb_exchangerate", cv, null , null);

        // The two arrays are read in parallel by index. currencyCryptoValue must have at least as
        // many entries as the code array, each parseable by Double.valueOf, or the step throws and
        // the upgrade rolls back.
        String[] currencyCharCode = mContext.getResources().getStringArray(R.array.currencyCryptoCharCode);
        String[] currencyValue = mContext.getResources().getStringArray(R.array.currencyCryptoValue);
        List<ItemCurrency> itemCurrency = new ArrayList<>();

        for (int i = 0; i < currencyCharCode.length; i++) {
            itemCurrency.add(new ItemCurrency(currencyCharCode[i], i, Double.valueOf(currencyValue[i]), 1, ""));
        }

        // This transaction nests inside the one SQLiteOpenHelper opened for onUpgrade.
        // endTransaction in finally rolls back unless setTransactionSuccessful was reached, and
        // the outer commit still decides whether anything is kept.
        db.beginTransaction();
        try {
            for (ItemCurrency itc : itemCurrency) {
                // Entries with an empty char code in the resource array are skipped.
                if (!TextUtils.isEmpty(itc.charCode)) {
                    String[] where = new String[]{itc.charCode};
                    cv.clear();
                    cv.put("name", itc.charCode);
                    cv.put("date", MyApplication.dataCurrency);
                    cv.put("position", itc.position);
                    cv.put("value", itc.value);
                    cv.put("type", itc.type);
                    int row = db.update("tb_exchangerate", cv, "name = ?", where);
                    if (row == 0) {
                        db.insert("tb_exchangerate", null, cv);
                    }
                    // Logs each written rate under the tag INSERT_currency.
                    Log.d("INSERT_currency", itc.charCode + "; " + itc.value + "; " + itc.position + "; " + itc.type + "; " + MyApplication.dataCurrency);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates the notification table, adds type to tb_sms_parse, then labels every existing parse
     * row "sms".
     */
    private void RenameTypeVersion38(SQLiteDatabase db) {
        //table_notification
        db.execSQL(new Notification().sqlCreate());
        // The SQLiteException is swallowed, so the step continues if the ALTER fails, for example
        // because the column is already present.
        try { db.execSQL("ALTER TABLE tb_sms_parse ADD COLUMN type TINYTEXT"); } catch (SQLiteException e) {}
        ContentValues cv = new ContentValues();
        cv.put("type", "sms");
        db.update("tb_sms_parse", cv, null, null);
    }

    /**
     * Creates the tag table and the table linking tags.
     */
    private void RenameTypeVersion40(SQLiteDatabase db) {
        //table_tags
        //table_tags_link
        db.execSQL(new Tags().sqlCreate());
        db.execSQL(new TagsLink().sqlCreate());
    }

    private void RenameTypeVersion41(SQLiteDatabase db) {
        // day_of_week is added with no default, so existing jobs read NULL.
        db.execSQL("ALTER TABLE tb_job ADD COLUMN day_of_week TEXT");
    }

    private void RenameTypeVersion42(SQLiteDatabase db) {
        // Issues SmsParse's create statement again without dropping the table first, unlike step
        // 21.
        db.execSQL(new SmsParse().sqlCreate());
    }

    /**
     * Sets subtype to "" on every category whose type is neither "purse" nor "purse_done". Rows
     * with a NULL type match neither comparison and keep their subtype. The column comes from step
     * 35 on upgraded files.
     */
    private void RenameTypeVersion43(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();

        String[] type = new String[]{"purse", "purse_done"};
        cv.clear();
        cv.put("subtype", "");
        db.update("tb_category", cv, "type != ? and type != ?", type);
    }
}
