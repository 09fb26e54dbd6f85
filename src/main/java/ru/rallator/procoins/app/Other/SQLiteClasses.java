/*
 * Stores the app's finance data in SQLite, keeps small settings in the default SharedPreferences,
 * and runs the sign-out dialogs. The bulk *AllBD methods write server lists into a table with one
 * compiled REPLACE statement inside a single transaction. The single-row Insert methods first try
 * an update by key and insert only when no row matched. Rows written locally get an empty data_up,
 * which AccountExit counts as not yet synchronized; UPDATE_DataUp later stores the server stamp
 * back. Removal mostly sets status to 0 rather than deleting the row, so readers filter on status
 * = 1, and the dialog methods need the context to be an Activity.
 */
package ru.rallator.procoins.app.Other;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import ru.rallator.procoins.app.API.RESTapi.Item.DATA_UP;
import ru.rallator.procoins.app.Items.ItemBudget;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemCurrency;
import ru.rallator.procoins.app.Items.ItemJob;
import ru.rallator.procoins.app.Items.ItemPercent;
import ru.rallator.procoins.app.Items.ItemSmsParse;
import ru.rallator.procoins.app.Items.ItemSmsTemplate;
import ru.rallator.procoins.app.Items.ItemSubcategory;
import ru.rallator.procoins.app.Items.ItemTags;
import ru.rallator.procoins.app.Items.ItemTagsLink;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Modules.Access.Access;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.DB.Tables.Category;
import ru.rallator.procoins.app.Other.DB.Tables.Subcategory;
import ru.rallator.procoins.app.Other.DB.Tables.Transaction;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Job;
import ru.rallator.procoins.app.Units.Manager.DateManager;
import ru.rallator.procoins.app.Welcom.OnBoarding.ActivityOnBoarding;

public class SQLiteClasses {

    /**
     * Writes a server list of categories into tb_category in one transaction and skips any item
     * with an empty ID, TYPE, CURRENCY or NAME. When insertID is true the item's own POSITION is
     * stored. When it is false the position already saved for that id is kept, or 99 if the id is
     * new, so an import does not undo local reordering.
     */
    public static void InsertCategoryAllBD(Context context, List<ItemCategory> item, boolean insertID){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // Synchronous level 1 is NORMAL, the same setting the operation import sets by name; it
        // syncs to disk less often while the batch is written.
        db.execSQL("PRAGMA synchronous = 1");

        // REPLACE overwrites an existing row only when a unique constraint conflicts, so without
        // this index every import would add a second row for the same id. Building the index fails
        // if duplicate ids already exist, and the catch lets the import go on with plain inserts
        // in that case.
        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_category ON tb_category (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        // Everything up to endTransaction is one unit. An exception from any row skips
        // setTransactionSuccessful, so endTransaction rolls back the whole batch instead of
        // leaving it half written.
        db.beginTransaction();
        String sqlCategory = "REPLACE INTO tb_category (id, login, type, subtype, icon, value, value_limit, currency, multicurrency, status, name, color, color_false, phone, position, show_in_report, data_up) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The statement is compiled once and its seventeen slots are rebound for each item,
        // instead of a new query being built per category.
        SQLiteStatement statement = db.compileStatement(sqlCategory);
        try {
            for (ItemCategory category : item) {
                // bindString rejects null, so SUBTYPE, ICON, COLOR_FALSE's siblings and the other
                // string fields must be non-null as well as passing these four checks. Otherwise
                // the exception aborts and rolls back the batch.
                if (!TextUtils.isEmpty(category.ID) && !TextUtils.isEmpty(category.TYPE) && !TextUtils.isEmpty(category.CURRENCY) &&
                        !TextUtils.isEmpty(category.NAME)) {
                    statement.bindString(1, category.ID);
                    // The login column always gets the signed-in user's id rather than a value
                    // from the item, so imported rows belong to whoever is currently signed in.
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, category.TYPE);
                    statement.bindString(4, category.SUBTYPE);
                    statement.bindString(5, category.ICON);
                    statement.bindDouble(6, category.VALUE);
                    statement.bindDouble(7, category.VALUE_LIMIT);
                    statement.bindString(8, TextUtils.isEmpty(category.CURRENCY) ? Settings.Companion.getInstance(context).getCurrency() : category.CURRENCY);
                    // MULTICURRENCY is stored in its string form; getCategoryInvisible later
                    // filters these rows with multicurrency != 0.
                    statement.bindString(9, String.valueOf(category.MULTICURRENCY));
                    statement.bindDouble(10, category.STATUS);
                    statement.bindString(11, category.NAME);
                    statement.bindDouble(12, category.COLOR);
                    statement.bindString(13, TextUtils.isEmpty(category.COLOR_FALSE) ? "0" : category.COLOR_FALSE);
                    statement.bindString(14, TextUtils.isEmpty(category.PHONE) ? "0" : category.PHONE);
                    // Example: with insertID false and id "15" already stored at position 3, the
                    // row is rewritten with 3. For an id not yet stored, getPositionCategory
                    // returns 99.
                    statement.bindDouble(15, insertID ? category.POSITION : getPositionCategory(context, category.ID));
                    statement.bindDouble(16, category.SHOW_IN_REPORT);
                    statement.bindString(17, TextUtils.isEmpty(category.CURRENCY) ? "" : category.DATA_UP);
                    statement.execute();
                    // Clears the slots after each execution so no value from one category can
                    // carry into the next.
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies the same batch pattern to tb_subcategory, keyed by id and owned by the signed-in
     * user.
     */
    public static void InsertSubcategoryAllBD(Context context, List<ItemSubcategory> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_subcategory ON tb_subcategory (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlSub = "REPLACE INTO tb_subcategory (id, login, name, status, category, position, data_up) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlSub);
        try {
            for (ItemSubcategory subcategory : item) {
                // CATEGORY_ID must be an optional sign followed by digits only. For example "12"
                // and "-3" pass, while "12a", "1.5" or " 7" are skipped along with items missing
                // an id or name.
                if (!TextUtils.isEmpty(subcategory.ID) && !TextUtils.isEmpty(subcategory.CATEGORY_ID) && !TextUtils.isEmpty(subcategory.NAME) &&
                        subcategory.CATEGORY_ID.matches("[-+]?\\d+")) {
                    statement.bindString(1, subcategory.ID);
                    // The user id is looked up again for every row, but it is the same value for
                    // the whole batch.
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, subcategory.NAME);
                    statement.bindDouble(4, subcategory.STATUS);
                    statement.bindString(5, subcategory.CATEGORY_ID);
                    statement.bindDouble(6, subcategory.POSITION);
                    // DATA_UP is taken from the server item unchanged, so an imported row with a
                    // non-empty stamp is not counted as unsynchronized.
                    statement.bindString(7, subcategory.DATA_UP);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports the links between operations and tags into tb_tags_link, keyed by id. A link needs
     * an id, an operation id and a tag id. STATUS is bound as a number, so a link with status 0 is
     * stored as inactive rather than skipped, and selectTagsLinkId sees only status 1.
     */
    public static void InsertTagsLinkAllBD(Context context, List<ItemTagsLink> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_tag ON tb_tags_link (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlTagLink = "REPLACE INTO tb_tags_link (id, login, id_operation, id_tag, status, data_up) VALUES (?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlTagLink);
        try {
            for (ItemTagsLink link : item) {
                if (!TextUtils.isEmpty(link.getID()) && !TextUtils.isEmpty(link.getID_OPERATION()) && !TextUtils.isEmpty(link.getID_TAG())) {
                    statement.bindString(1, link.getID());
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, link.getID_OPERATION());
                    statement.bindString(4, link.getID_TAG());
                    statement.bindDouble(5, link.getSTATUS());
                    statement.bindString(6, link.getDATA_UP());
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports tag names into tb_tags, keyed by id, and skips any tag without an id or a name.
     * Because login comes from the current user, a tag id already stored is replaced in full,
     * including its owner.
     */
    public static void InsertTagsAllBD(Context context, List<ItemTags> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_tags ON tb_tags (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlTagLink = "REPLACE INTO tb_tags (id, login, name, status, data_up) VALUES (?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlTagLink);
        try {
            for (ItemTags link : item) {
                if (!TextUtils.isEmpty(link.getID()) && !TextUtils.isEmpty(link.getNAME())) {
                    statement.bindString(1, link.getID());
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, link.getNAME());
                    statement.bindDouble(4, link.getSTATUS());
                    statement.bindString(5, link.getDATA_UP());
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports scheduled jobs into tb_job. The email column receives the signed-in user's id and
     * uid receives the item's TRANSACTION_ID; removeJob, removeOperation and getOperationRepeat
     * find jobs by exactly these two columns. DATA holds the value InsertJobBD calls dateCron, and
     * any item missing ID, TRANSACTION_ID or DATA is skipped.
     */
    public static void InsertJobAllBD(Context context, List<ItemJob> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_job ON tb_job (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlJob = "REPLACE INTO tb_job (id, email, uid, data, day_of_week, status, data_up) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlJob);
        try {
            for (ItemJob job : item) {
                if (!TextUtils.isEmpty(job.ID) && !TextUtils.isEmpty(job.TRANSACTION_ID) && !TextUtils.isEmpty(job.DATA)) {
                    statement.bindString(1, job.ID);
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, job.TRANSACTION_ID);
                    statement.bindString(4, job.DATA);
                    statement.bindString(5, job.DAY_OF_WEEK);
                    statement.bindDouble(6, job.STATUS);
                    statement.bindString(7, job.DATA_UP);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports interest entries into tb_percent, keyed by id; InsertPercentBD, getOperationPercent
     * and DeletePercentBD later find them by id_transaction. PERCENT is bound as a double, and any
     * item without ID, TRANSACTION_ID or PERIOD is skipped.
     */
    public static void InsertPercentAllBD(Context context, List<ItemPercent> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_percent ON tb_percent (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlPercent = "REPLACE INTO tb_percent (id, login, id_transaction, percent, period, status, data_up) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlPercent);
        try {
            for (ItemPercent percent : item) {
                if (!TextUtils.isEmpty(percent.ID) && !TextUtils.isEmpty(percent.TRANSACTION_ID) &&
                        !TextUtils.isEmpty(percent.PERIOD)) {
                    statement.bindString(1, percent.ID);
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, percent.TRANSACTION_ID);
                    statement.bindDouble(4, percent.PERCENT);
                    statement.bindString(5, percent.PERIOD);
                    statement.bindDouble(6, percent.STATUS);
                    statement.bindString(7, percent.DATA_UP);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports operation templates into tb_template. Each template needs an id, an operation uid
     * and a name, and the position sent with the item is not used.
     */
    public static void InsertTemplateAllBD(Context context, List<ItemTemplate> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_template ON tb_template (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlTemplate = "REPLACE INTO tb_template (id, login, name, uid_transaction, status, position, data_up) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlTemplate);
        try {
            for (ItemTemplate template : item) {
                if (!TextUtils.isEmpty(template.ID) && !TextUtils.isEmpty(template.TRANSACTION_ID) &&
                        !TextUtils.isEmpty(template.NAME)) {
                    statement.bindString(1, template.ID);
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, template.NAME);
                    statement.bindString(4, template.TRANSACTION_ID);
                    statement.bindDouble(5, template.STATUS);
                    // The position comes from the stored row, so local ordering survives an
                    // import. Example: a template stored at position 2 keeps 2 when it is
                    // reimported, and a template not yet stored gets 99.
                    statement.bindDouble(6, getPositionTemplate(context, template.ID));
                    statement.bindString(7, template.DATA_UP);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports SMS templates. All five text fields (ID, ID_CATEGORY, FROM_NAME, NAME_CARD and TEXT)
     * must be non-empty, so a template with a blank sender or card name is dropped.
     */
    public static void InsertSMSTemplateAllBD(Context context, List<ItemSmsTemplate> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_sms_template ON tb_sms_template (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlSMSTemplate = "REPLACE INTO tb_sms_template (id, login, id_category, from_name, name_card, text, status, data_up) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlSMSTemplate);
        try {
            for (ItemSmsTemplate template : item) {
                if (!TextUtils.isEmpty(template.ID) && !TextUtils.isEmpty(template.ID_CATEGORY) && !TextUtils.isEmpty(template.FROM_NAME)  &&
                        !TextUtils.isEmpty(template.NAME_CARD) && !TextUtils.isEmpty(template.TEXT)) {
                    statement.bindString(1, template.ID);
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, template.ID_CATEGORY);
                    statement.bindString(4, template.FROM_NAME);
                    statement.bindString(5, template.NAME_CARD);
                    statement.bindString(6, template.TEXT);
                    statement.bindDouble(7, template.STATUS);
                    statement.bindString(8, template.DATA_UP);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports SMS parsing rules into tb_sms_parse. ID_SUBCATEGORY is optional and is stored as "0"
     * when empty. TEXT_SUBCATEGORY and TYPE are bound as given and so must not be null.
     */
    public static void InsertSMSParseAllBD(Context context, List<ItemSmsParse> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_sms_parse ON tb_sms_parse (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlSMSParse = "REPLACE INTO tb_sms_parse (id, login, id_category, id_subcategory, text_category, text_subcategory, status, data_up, type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlSMSParse);
        try {
            for (ItemSmsParse parse : item) {
                if (!TextUtils.isEmpty(parse.ID) && !TextUtils.isEmpty(parse.ID_CATEGORY) && !TextUtils.isEmpty(parse.TEXT_CATEGORY)) {
                    statement.bindString(1, parse.ID);
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, parse.ID_CATEGORY);
                    statement.bindString(4, TextUtils.isEmpty(parse.ID_SUBCATEGORY) ? "0" : parse.ID_SUBCATEGORY);
                    statement.bindString(5, parse.TEXT_CATEGORY);
                    statement.bindString(6, parse.TEXT_SUBCATEGORY);
                    statement.bindDouble(7, parse.STATUS);
                    statement.bindString(8, parse.DATA_UP);
                    statement.bindString(9, parse.TYPE);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports budgets into tb_budget, keyed by id. Each budget needs an id, a category id and a
     * DATE string; DeleteBudgetBD later retires budgets by id or by category.
     */
    public static void InsertBudgetAllBD(Context context, List<ItemBudget> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("PRAGMA synchronous = 1");

        try {
            db.execSQL("CREATE UNIQUE INDEX if not exists id_budget ON tb_budget (id)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate ids, continue without the index
        }

        db.beginTransaction();
        String sqlPercent = "REPLACE INTO tb_budget (id, login, id_category, value, date, status, data_up) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlPercent);
        try {
            for (ItemBudget budget : item) {
                if (!TextUtils.isEmpty(budget.ID) && !TextUtils.isEmpty(budget.ID_CATEGORY) && !TextUtils.isEmpty(budget.DATE)) {
                    statement.bindString(1, budget.ID);
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, budget.ID_CATEGORY);
                    statement.bindDouble(4, budget.VALUE);
                    statement.bindString(5, budget.DATE);
                    statement.bindDouble(6, budget.STATUS);
                    statement.bindString(7, budget.DATA_UP);
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Imports operations into tb_transaction, matching rows by uid rather than id. Unlike the
     * other imports, a rejected item is logged under "NOT INSERT" with its id. An item with no
     * currency is completed from its category before binding.
     */
    public static void InsertTransactionAllBD(Context context, List<ItemTransaction> item){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // NORMAL is the same level as the value 1 used by the other imports.
        db.execSQL("PRAGMA synchronous = NORMAL");

        try {
            // The unique index is on uid because uid is the column REPLACE has to match for
            // operations.
            db.execSQL("CREATE UNIQUE INDEX if not exists uid_transaction ON tb_transaction (uid)");
        } catch (SQLiteConstraintException ex) {
            //existing duplicate uids, continue without the index
        }

        db.beginTransaction();
        String sqlJob = "REPLACE INTO tb_transaction (uid, login, type, category, fromcategory, subcategory, value, value_currency, currency, description, status, period, iteration, image_uri, data, time, data2, child, data_up, id_split) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sqlJob);
        try {
            for (ItemTransaction transaction : item) {
                if (!TextUtils.isEmpty(transaction.getID()) && !TextUtils.isEmpty(transaction.getCATEGORY()) && !TextUtils.isEmpty(transaction.getFROMCATEGORY()) &&
                        !TextUtils.isEmpty(transaction.getDATA()) && !TextUtils.isEmpty(transaction.getTYPE())) {
                    // An operation that arrives without a currency takes the currency of its
                    // target category, and its DATA_UP is cleared so the completed row counts as
                    // not synchronized. If the category is not stored, the currency stays "". The
                    // setters also change the caller's item object.
                    if (TextUtils.isEmpty(transaction.getCURRENCY())) {
                        transaction.setCURRENCY(getCurrencyCategory(context, transaction.getCATEGORY()));
                        transaction.setDATA_UP("");
                    }
                    statement.bindString(1, transaction.getID());
                    statement.bindString(2, User.getInstance(context).getUser().getId());
                    statement.bindString(3, transaction.getTYPE());
                    statement.bindString(4, transaction.getCATEGORY());
                    statement.bindString(5, transaction.getFROMCATEGORY());
                    statement.bindString(6, transaction.getSUBCATEGORY());
                    statement.bindDouble(7, transaction.getVALUE());
                    statement.bindDouble(8, transaction.getVALUE_CURRENCY());
                    statement.bindString(9, transaction.getCURRENCY());
                    statement.bindString(10, transaction.getDESCRIPTION());
                    statement.bindDouble(11, transaction.getSTATUS());
                    statement.bindDouble(12, transaction.getPERIOD());
                    statement.bindString(13, transaction.getITERATION());
                    statement.bindString(14, transaction.getIMAGE_URI());
                    statement.bindString(15, transaction.getDATA());
                    statement.bindString(16, transaction.getTIME());
                    statement.bindString(17, transaction.getDATA2());
                    statement.bindString(18, transaction.getCHILD());
                    statement.bindString(19, transaction.getDATA_UP());
                    statement.bindString(20, transaction.getID_SPLIT());
                    statement.execute();
                    statement.clearBindings();
                } else
                    Log.d("NOT INSERT", String.valueOf(transaction.getID()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ****************************************  Курс валют  ****************************************

    public static void InsertCurrencyBD(SQLiteDatabase db, String name, String date, int position, double value){
        // создадим объект для данных
        ContentValues cv = new ContentValues();
        // Upserts one exchange rate by currency name on a database the caller supplies, without a
        // transaction of its own. It tries an update first and inserts only when no row matched.
        // Unlike InsertCurrencyAllBD, it does not set the type column.
        String[] args = {name};
        cv.put("name", name);
        cv.put("date", date);
        cv.put("position", position);
        cv.put("value", value);
        // обновляем по name
        int updCount = db.update("tb_exchangerate", cv, "name = ?", args);
        // update returns the number of rows changed, so 0 means no row with this name exists yet.
        if (updCount == 0)
            db.insert("tb_exchangerate", null, cv);
    }

    /**
     * Upserts a whole list of exchange rates inside one transaction, each stamped with the given
     * date, and skips items without a charCode. A SQLiteException from any row is logged and
     * swallowed. setTransactionSuccessful is then never reached, so the whole list is rolled back
     * while the caller sees no error.
     */
    public static void InsertCurrencyAllBD(Context context, List<ItemCurrency> item, String date){
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        // One ContentValues is reused for every currency; clear() at the top of each pass keeps
        // the previous currency's columns out of the next write.
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (ItemCurrency currency : item) {
                if (!TextUtils.isEmpty(currency.charCode)) {
                    String[] args = {currency.charCode};
                    cv.clear();
                    cv.put("name", currency.charCode);
                    cv.put("date", date);
                    cv.put("position", currency.position);
                    cv.put("value", currency.value);
                    cv.put("type", currency.type);
                    if (db.update("tb_exchangerate", cv, "name = ?", args) == 0)
                        db.insert("tb_exchangerate", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            Log.e("SQLiteClass.class", ex.getMessage(), ex);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the server's sync stamps back into TABLE so the rows stop counting as unsynchronized,
     * and does nothing for a null list. Rows are matched by uid for any table name containing
     * "transaction" and by id otherwise: "tb_transaction" gives WHERE uid = ?, while "tb_tags"
     * gives WHERE id = ?. TABLE goes into the SQL text as given.
     */
    public static void UPDATE_DataUp(Context context, String TABLE, List<DATA_UP> item){
        if (item == null) return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String field = TABLE.contains("transaction") ? "uid" : "id";
        String sqlPercent = "UPDATE " + TABLE + " SET data_up = ? WHERE " + field + " = ? ";

        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(sqlPercent);
        try {
            for (DATA_UP data_up : item) {
                // An entry is written only when both its id and its stamp are non-empty; writing
                // an empty stamp would mark the row unsynchronized again.
                if (!TextUtils.isEmpty(data_up.getId()) & !TextUtils.isEmpty(data_up.getDataUp())) {
                    statement.bindString(1, data_up.getDataUp());
                    statement.bindString(2, data_up.getId());
                    statement.execute();
                    statement.clearBindings();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts one operation by uid from string parameters. It returns false without writing when a
     * required value is missing or the date is "0000-00-00". A true result means the checks passed
     * and the update or insert was issued. Subcategory, description, iteration, image_uri, data2,
     * child and id_split are optional.
     */
    public static boolean InsertTransactionBD(DBHelper dbHelper, String uid, String login, String type, String category, String fromcategory,
                                              String subcategory, String value, String value_currency, String currency,
                                              String description, int status, int period, String iteration, String image_uri,
                                              String data, String time, String data2, String child, String id_split){
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(login) || TextUtils.isEmpty(type) || TextUtils.isEmpty(category) || TextUtils.isEmpty(fromcategory) ||
                TextUtils.isEmpty(value) || TextUtils.isEmpty(value_currency) || TextUtils.isEmpty(currency) || TextUtils.isEmpty(data) || TextUtils.isEmpty(time)) {
            Log.d("Transaction Insert", "MISSING params");
            return false;
        }

        // A zero date passes the emptiness checks above, so it is rejected here on its own.
        if (data.equals("0000-00-00")) return false;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {uid};
        ContentValues cv = new ContentValues();
        cv.put("login", login);
        cv.put("type", type);
        cv.put("category", TextUtils.isEmpty(category) ? "0" : category);
        cv.put("fromcategory", TextUtils.isEmpty(fromcategory) ? "0" : fromcategory);
        cv.put("subcategory", subcategory);
        cv.put("value", TextUtils.isEmpty(value) ? "0" : value);
        cv.put("value_currency", TextUtils.isEmpty(value_currency) ? "0" : value_currency);
        cv.put("currency", currency);
        cv.put("description", TextUtils.isEmpty(description) ? "" : description);
        cv.put("status", status);
        cv.put("period", period);
        cv.put("iteration", iteration);
        cv.put("image_uri", image_uri);
        cv.put("data", data);
        cv.put("time", time);
        cv.put("data2", data2);
        cv.put("child", TextUtils.isEmpty(child) ? "0" : child);
        cv.put("id_split", TextUtils.isEmpty(id_split) ? "0" : id_split);
        // An empty data_up marks the operation as changed on the device; AccountExit counts such
        // rows before sign-out.
        cv.put("data_up", "");

        // uid is left out of the update values and added only for the insert, so an existing row
        // keeps its key and only its other columns change.
        if (db.update("tb_transaction", cv, "uid = ?", args) == 0) {
            cv.put("uid", uid);
            db.insert("tb_transaction", null, cv);
        }

        Log.d("InsertTransactionBD", "uid: " + uid + "; login: " + login + "; type: " + type + "; category: " + (TextUtils.isEmpty(category) ? "0" : category) +
                "; fromcategory: " + (TextUtils.isEmpty(fromcategory) ? "0" : fromcategory) + "; subcategory: " + subcategory +
                "; tags: " + subcategory + "; value: " + value + "; value_currency: " + value_currency + "; currency: " + currency +
                "; description: " + description + "; status: " + status + "; period: " + period + "; iteration: " + iteration + "; image_uri: " + image_uri +
                "; data: " + data + "; time: " + time + "; data2: " + data2 + "; " +
                "child: " + (TextUtils.isEmpty(child) ? "0" : child) + "; id_split: " + id_split + "; ");
        return true;
    }

    /**
     * Upserts one category edited on the device, owned by the signed-in user and marked
     * unsynchronized. It does nothing when id, type, currency or name is empty. The position is
     * read back from the stored row, so editing a category never moves it, and a new category gets
     * 99.
     */
    public static void InsertCategoryBD(Context context, String id, String type, String subtype, String icon, double value, double value_limit, String currency,
                                        int multicurrency, int status, String name, int color, String color_false, String phone, int showinreport) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type) || TextUtils.isEmpty(currency) || TextUtils.isEmpty(name)) {
            return;
        }

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        String[] args = {id};
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("login", User.getInstance(context).getUser().getId());
        cv.put("type", type);
        cv.put("subtype", subtype);
        cv.put("icon", icon);
        cv.put("value", value);
        cv.put("value_limit", value_limit);
        cv.put("currency", currency);
        cv.put("multicurrency", multicurrency);
        cv.put("status", status);
        cv.put("name", name);
        cv.put("color", color);
        cv.put("color_false", TextUtils.isEmpty(color_false) ? "0" : color_false);
        cv.put("phone", TextUtils.isEmpty(phone) ? "0" : phone);
        cv.put("position", getPositionCategory(context, id));
        cv.put("show_in_report", showinreport);
        cv.put("data_up", "");

        if (db.update("tb_category", cv, "id = ?", args) == 0) {
            cv.put("id", id);
            db.insert("tb_category", null, cv);
        }
    }

    /**
     * Upserts one subcategory by id, owned by the signed-in user and with data_up cleared. Unlike
     * the category upsert, the caller chooses the position. An empty id, name or category ends it
     * without a write.
     */
    public static void InsertSubcategoryBD(Context context, String id, String name, int status, String category, int position) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name) || TextUtils.isEmpty(category)) {
            return;
        }

        String IDS = id;
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {IDS};
        ContentValues cv = new ContentValues();
        cv.put("login", User.getInstance(context).getUser().getId());
        cv.put("name", name);
        cv.put("status", status);
        cv.put("category", category);
        cv.put("position", position);
        cv.put("data_up", "");

        if (db.update("tb_subcategory", cv, "id = ?", args) == 0) {
            cv.put("id", IDS);
            db.insert("tb_subcategory", null, cv);
        }

        Log.d("InsertSubcategoryBD", id + "; " + name + "; " + status + "; " + category + "; " + position);
    }

    /**
     * Records an SMS id in tb_sms_read for the given login. The row holds only id and login, so a
     * second call for the same id only rewrites the login.
     */
    public static void InsertSmsReadBD(DBHelper dbHelper, String id, String login) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login))
            return;

        String IDS = String.valueOf(id);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {IDS};
        ContentValues cv = new ContentValues();

        cv.put("login", login);

        // обновляем по id
        int updCount = db.update("tb_sms_read", cv, "id = ?", args);
        if (updCount == 0) {
            cv.put("id", id);
            db.insert("tb_sms_read", null, cv);
        }
    }

    /**
     * Upserts a job, taking data_up from the caller instead of clearing it. The update matches by
     * operation uid or by job id and rewrites every row that matches either one. For example, a
     * new job id for an operation uid already in tb_job rewrites that row and keeps its old id.
     * The id is added only when nothing matched.
     */
    public static void InsertJobBD(Context context, String id, String email, String job_uid, String dateCron, String day_of_week, int status, String data_up) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(email) || TextUtils.isEmpty(job_uid) || TextUtils.isEmpty(dateCron))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {job_uid, id};
        ContentValues cv = new ContentValues();

        cv.put("email", email);
        cv.put("uid", job_uid);             //id операция
        cv.put("data", dateCron);
        cv.put("day_of_week", day_of_week);
        cv.put("status", status);
        cv.put("data_up", data_up);

        // обновляем по uid или id
        if (db.update("tb_job", cv, "uid = ? or id = ?", args) == 0) {
            cv.put("id", id);
            db.insert("tb_job", null, cv);
        }

        Log.d("INSERT_SERVER_JOB", id + "; " + status + "; " + job_uid + "; " + day_of_week + "; " + data_up);
    }

    /**
     * Deactivates every active tag link of one operation for the given login and clears data_up so
     * the change counts as unsynchronized.
     */
    public static void RemoveTagsLinkBD(Context context, String login, String id_operation) {
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(id_operation))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, id_operation};
        ContentValues cv = new ContentValues();

        cv.put("status", 0);
        cv.put("data_up", "");
        // The status = 1 condition leaves links that are already inactive untouched, so their
        // data_up keeps its stamp.
        db.update("tb_tags_link", cv, "login = ? and id_operation = ? and status = 1", args);
    }

    /**
     * Returns true when at least one active photo row refers to id_name; only the first row is
     * read.
     */
    public static boolean isPhotoOperation(Context context, String id_name) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery("select id from tb_photo where id_name = ? and status = 1", new String[]{id_name});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the uris of all active photos for id_name in cursor order, or an empty array when
     * there are none.
     */
    public static String[] getPhotoOperation(Context context, String id_name) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor dbCursor = db.rawQuery("select uri from tb_photo where id_name = ? and status = 1", new String[]{id_name});
        if (dbCursor.moveToFirst()) {
            do {
                list.add(dbCursor.getString(0));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        return list.toArray(new String[0]);
    }

    /**
     * Returns the tag ids of active links between the signed-in user and operation uid; an
     * operation without tags gives an empty array.
     */
    public static String[] selectTagsLinkId(Context context, String uid) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor tableCursor = db.rawQuery("select id_tag from tb_tags_link where login = ? and id_operation = ? and status = 1",
                new String[]{User.getInstance(context).getUser().getId(), uid});
        if (!tableCursor.moveToFirst()) {
            tableCursor.close();
        } else {
            do {
                list.add(tableCursor.getString(0));
            } while (tableCursor.moveToNext());
            tableCursor.close();
        }
        return list.toArray(new String[0]);
    }

    /**
     * Upserts one tag link by id. Login, status and data_up come from the caller, so this path
     * does not look up the current user.
     */
    public static void InsertTagsLinkBD(Context context, String id, String login, String id_operation, String id_tag, int status, String data_up) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) || TextUtils.isEmpty(id_operation) || TextUtils.isEmpty(id_tag))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {id};
        ContentValues cv = new ContentValues();

        cv.put("id", id);
        cv.put("login", login);
        cv.put("id_tag", id_tag);
        cv.put("id_operation", id_operation);
        cv.put("status", status);
        cv.put("data_up", data_up);

        // обновляем по id
        if (db.update("tb_tags_link", cv, "id = ?", args) == 0)
            db.insert("tb_tags_link", null, cv);


        Log.d("INSERT_Tags", id + "; " + id_tag + "; " + id_operation + "; " + status + "; " + data_up);
    }

    /**
     * Upserts one tag by id, taking owner, status and data_up from the caller.
     */
    public static void InsertTagsBD(Context context, String id, String login, String name, int status, String data_up) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) || TextUtils.isEmpty(name))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {id};
        ContentValues cv = new ContentValues();

        cv.put("id", id);
        cv.put("login", login);
        cv.put("name", name);
        cv.put("status", status);
        cv.put("data_up", data_up);

        // обновляем по id
        if (db.update("tb_tags", cv, "id = ?", args) == 0)
            db.insert("tb_tags", null, cv);
    }

    /**
     * Upserts the interest entry of operation uid and clears its data_up. The match is on
     * id_transaction, not on id, so a second call for the same operation rewrites the existing
     * entry and keeps its original id. The id argument is used only when the entry is created.
     */
    public static void InsertPercentBD(Context context, String id, String uid, double percent, String period, int status) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(period))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {uid};
        ContentValues cv = new ContentValues();

        cv.put("login", User.getInstance(context).getUser().getId());
        cv.put("id_transaction", uid);
        cv.put("percent", percent);
        cv.put("period", period);
        cv.put("status", status);
        cv.put("data_up", "");

        // обновляем по uid
        if (db.update("tb_percent", cv, "id_transaction = ?", args) == 0) {
            cv.put("id", id);
            db.insert("tb_percent", null, cv);
        }
    }

    /**
     * Upserts one template by id. Status arrives as a string and, like id, login, name and the
     * operation uid, must be non-empty. Position and data_up are written exactly as passed.
     */
    public static void InsertTemplateBD(Context context, String id, String login, String name, String uid, String status, int position, String data_up) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) || TextUtils.isEmpty(name) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(status))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {id};
        ContentValues cv = new ContentValues();

        cv.put("login", login);
        cv.put("name", name);
        cv.put("uid_transaction", uid);
        cv.put("status", status);
        cv.put("position", position);
        cv.put("data_up", data_up);

        // обновляем по id
        if (db.update("tb_template", cv, "id = ?", args) == 0) {
            cv.put("id", id);
            db.insert("tb_template", null, cv);
        }
    }

    /**
     * Upserts a photo row identified by the triple login, uri and id_name, so the same uri
     * attached to another operation is a separate row; DeletePhotoBD uses the same triple.
     */
    public static void InsertPhotoBD(Context context, String login, String uri, String id_name, String status) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, uri, id_name};
        ContentValues cv = new ContentValues();

        cv.put("login", login);
        cv.put("uri", uri);
        cv.put("id_name", id_name);
        cv.put("status", status);

        if (db.update("tb_photo", cv, "login = ? and uri = ? and id_name = ?", args) == 0)
            db.insert("tb_photo", null, cv);
    }

    /**
     * Writes to the default SharedPreferences under the key passed as value, storing the string
     * passed as name.
     */
    private static void InsertSynchronizationBD(Context context, String name, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(value, name);
        prefEditor.apply();
    }

    /**
     * Each InsertPersonalBD overload writes one entry to the default SharedPreferences. apply()
     * updates the in-memory map at once and writes to disk in the background, so a read right
     * afterwards already sees the new value. This overload stores a string set under nameValue.
     */
    public static void InsertPersonalBD(Context context, String nameValue, Set<String> nameArray) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putStringSet(nameValue, nameArray);
        prefEditor.apply();
    }
    
    /**
     * Stores a boolean flag. A later int or string write to the same key replaces it with another
     * type, and reading it back with getBoolean would then throw ClassCastException.
     */
    public static void InsertPersonalBD(Context context, String flag, boolean boolData){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putBoolean(flag, boolData);
        prefEditor.apply();
    }

    /**
     * Stores an int under flag; the same key rules apply as for the boolean overload.
     */
    public static void InsertPersonalBD(Context context, String flag, int intData){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putInt(flag, intData);
        prefEditor.apply();
    }

    /**
     * Stores a string under flag; passing null as strData removes the key instead.
     */
    public static void InsertPersonalBD(Context context, String flag, String strData){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putString(flag, strData);
        prefEditor.apply();
    }

    /**
     * Upserts the profile row for login in tb_account_data. Every column, including data_up, is
     * overwritten from the arguments.
     */
    public static void InsertAccountDataBD(Context context, String login, String surname, String name, String sex, String birthday, String icon, String data_up, String ref_code) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login};
        ContentValues cv = new ContentValues();

        cv.put("login", login);
        cv.put("surname", surname);
        cv.put("name", name);
        cv.put("sex", sex);             //пол
        cv.put("birthday", birthday);   //день рождения
        cv.put("icon", icon);           //иконка
        cv.put("ref_code", ref_code);
        cv.put("data_up", data_up);

        // обновляем по login
        if (db.update("tb_account_data", cv, "login = ?", args) == 0)
            db.insert("tb_account_data", null, cv);
    }

    /**
     * Upserts the account row by id. The premium flag is stored in the column named local, which
     * receives 1 or 0.
     */
    public static void InsertAccountBD(Context context, String uid, String login, String password, String email, String data, boolean premium, int status, String buy_with, String buy_to) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {uid};
        ContentValues cv = new ContentValues();

        cv.put("id", uid);
        cv.put("login", login);         //имя
        cv.put("password", password);   //пароль
        cv.put("email", email);         //почта
        cv.put("data", data);
        cv.put("local", premium);
        cv.put("status", status);
        cv.put("buy_with", buy_with);
        cv.put("buy_to", buy_to);

        // обновляем по id
        if (db.update("tb_account", cv, "id = ?", args) == 0)
            db.insert("tb_account", null, cv);
    }

    /**
     * Changes only the status of the photo row matched by login, uri and id_name and keeps the
     * row. isPhotoOperation and getPhotoOperation stop returning it once its status is not 1.
     */
    public static void DeletePhotoBD(Context context, String login, String uri, String id_name, String status) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, uri, id_name};
        ContentValues cv = new ContentValues();

        cv.put("status", status);

        db.update("tb_photo", cv, "login = ? and uri = ? and id_name = ?", args);
    }

    /**
     * Retires the interest entry of operation uid together with its job. The job is the tb_job row
     * whose uid equals the entry's id. Then every matching tb_percent row gets status "0" and the
     * caller's data_up.
     */
    public static void DeletePercentBD(Context context, String uid, String login, String data_up) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(login))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, uid};
        Cursor c = db.rawQuery("select id from tb_percent where login = ? and id_transaction = ?", args);
        // Only the first matching entry's job is retired. With no entry, the tb_job step is
        // skipped and the percent update below changes nothing.
        if (c.moveToFirst()) {
            String[] argsJob = {login, c.getString(0)};
            ContentValues cvJob = new ContentValues();
            cvJob.put("status", "0");
            cvJob.put("data_up", data_up);
            db.update("tb_job", cvJob, "email = ? and uid = ?", argsJob);     // обновляем по uid
        }
        c.close();

        ContentValues cv = new ContentValues();
        cv.put("status", "0");
        cv.put("data_up", data_up);
        db.update("tb_percent", cv, "login = ? and id_transaction = ?", args);     // обновляем по uid
    }

    /**
     * Reopens a debt by clearing iteration on operation uid and on every operation whose child
     * column holds uid, and clears their data_up. CloseDebtOperation sets iteration to "close" on
     * the same rows.
     */
    public static void OpenDebtOperation(Context context, String uid, String login) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(login))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, uid, uid};
        ContentValues cv = new ContentValues();

        cv.put("iteration", "");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "login = ? and (uid = ? or child = ?)", args);
    }

    /**
     * Deactivates the jobs of operation uid. tb_job keeps the owner's user id in its email column,
     * so the user id is matched against email.
     */
    public static void removeJob(Context context, String uid) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        ContentValues cv = new ContentValues();
        String[] args = {User.getInstance(context).getUser().getId(), uid};

        cv.put("status", 0);
        cv.put("data_up", "");
        db.update("tb_job", cv, "email = ? and uid = ?", args);
    }

    /**
     * Sets status 0 and an empty data_up on an operation, its tag links, its jobs and its interest
     * entry, so all four changes count as unsynchronized. Each update runs separately, outside a
     * transaction. An empty uid does nothing.
     */
    public static void removeOperation(Context context, String uid) {
        if (TextUtils.isEmpty(uid))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {User.getInstance(context).getUser().getId(), uid};

        // обновляем транзакцию
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "login = ? and uid = ?", args);
        // обновляем теги
        cv.clear();
        // The values were cleared and are refilled before each table with the same two columns.
        cv.put("status", 0);
        cv.put("data_up", "");
        db.update("tb_tags_link", cv, "login = ? and id_operation = ?", args);
        // обновляем задание
        cv.clear();
        cv.put("status", 0);
        cv.put("data_up", "");
        db.update("tb_job", cv, "email = ? and uid = ?", args);
        // обновляем проценты
        cv.clear();
        cv.put("status", 0);
        cv.put("data_up", "");
        db.update("tb_percent", cv, "login = ? and id_transaction = ?", args);
    }

    /**
     * Returns the signed-in user's active interest entry for operation uid, or null if there is
     * none. The returned item has login and data_up set to "" and status set to 1.
     */
    public static ItemPercent getOperationPercent(Context context, String uid) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = db.rawQuery("select id, id_transaction, percent, period from tb_percent " +
                        "where login = ? and status = 1 and id_transaction = ?",
                new String[]{User.getInstance(context).getUser().getId(), uid});

        ItemPercent item = null;
        // If several active entries match, only the first one the cursor yields is returned.
        if (cursor.moveToFirst())
            item = new ItemPercent(cursor.getString(0), "", cursor.getString(1),
                    cursor.getDouble(2), cursor.getString(3), 1, "");
        cursor.close();
        return item;
    }

    /**
     * Lists active categories of a type group whose multicurrency value is not 0. "purse" and
     * "purse_done" both select the whole purse group, and "target" and "target_done" the target
     * group. Any other type is quoted on its own, so "expense" gives type IN ('expense').
     */
    public static List<ItemCategory> getCategoryInvisible(Context context, String type) {
        int whatType = -1;
        // whatType stays -1 for any type not listed here and falls to the default branch below.
        switch (type) {
            case "purse":
                whatType = 1;
                break;
            case "purse_done":
                whatType = 0;
                break;
            case "target":
                whatType = 3;
                break;
            case "target_done":
                whatType = 2;
                break;
        }

        String _type;
        switch (whatType) {
            case 0:
            case 1:
                _type = "'purse','purse_done'";
                break;
            case 2:
            case 3:
                _type = "'target','target_done'";
                break;
            default:
                // type goes into the SQL text between single quotes rather than being bound, so it
                // must not contain a quote character.
                _type = "'" + type + "'";
                break;
        }

        Category item = new Category();
        Category.Field[] fields = new Category.Field[]{
                Category.Field.id, Category.Field.icon, Category.Field.type, Category.Field.value, Category.Field.currency,
                Category.Field.name, Category.Field.color, Category.Field.position, Category.Field.show_in_report,
                Category.Field.subtype, Category.Field.value_limit};
        // The login is the only bound argument, because the type list is already part of the WHERE
        // text.
        return item.select(context, fields, "login = ? and status = 1 and multicurrency != 0 and type IN (" + _type + ")",
                new String[]{User.getInstance(context).getUser().getId()});
    }

    /**
     * Computes a category's balance as of today: valueBalance, plus what it received, minus what
     * it sent, counting active operations dated from 2000-01-01 through today. Example:
     * valueBalance 100, incoming value_currency 50 and 20, and outgoing value 30 give 100 + 70 -
     * 30 = 140. Operations whose other side is a target_done category are left out.
     */
    public static double getBalanceCategory(Context context, String uid, double valueBalance) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        String login = User.getInstance(context).getUser().getId();
        // Both queries bind these four arguments in the same order: the category, the user, then
        // the date bounds.
        String[] args = {uid, login, "2000-01-01", MyApplication.get_TODAY()};
        Cursor cursor;

        double valueFromCategory = 0;
        double valueToCategory = 0;

        // определим сумму поступивших
        cursor = db.rawQuery("select TC.value_currency from tb_transaction AS TC, tb_category AS CC " +
                "where TC.category = ? and CC.id = TC.fromcategory and TC.login = ? and TC.status = 1 and CC.type != 'target_done' and TC.data BETWEEN ? and ? ", args);
        // The incoming side sums value_currency over operations targeting this category. The join
        // drops any operation whose source category is not in tb_category.
        if (cursor.moveToFirst()) {
            do {
                valueFromCategory = valueFromCategory + cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // определим сумму потраченных
        cursor = db.rawQuery("select TF.value from tb_transaction AS TF, tb_category AS CF " +
                "where TF.fromcategory = ? and CF.id = TF.category and TF.login = ? and TF.status = 1 and CF.type != 'target_done' and TF.data BETWEEN ? and ?", args);
        // The outgoing side sums value over operations leaving this category, joined on the
        // receiving category in the same way.
        if (cursor.moveToFirst()) {
            do {
                valueToCategory = valueToCategory + cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return valueBalance + valueFromCategory - valueToCategory;
    }

    /**
     * Marks a debt operation, and every operation with child equal to uid, as closed by setting
     * iteration to "close". It clears data_up so the change counts as unsynchronized.
     */
    public static void CloseDebtOperation(Context context, String uid, String login) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(login))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, uid, uid};
        ContentValues cv = new ContentValues();

        cv.put("iteration", "close");
        cv.put("data_up", "");
        db.update("tb_transaction", cv, "login = ? and (uid = ? or child = ?)", args);
    }

    /**
     * Marks budgets for login that match either the budget id or the category, so one call retires
     * all budgets of that category. Status becomes "0" and data_up takes the caller's value.
     */
    public static void DeleteBudgetBD(Context context, String id, String login, String category, String data_up) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(login) || TextUtils.isEmpty(category))
            return;

        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        String[] args = {login, id, category};
        ContentValues cv = new ContentValues();
        cv.put("status", "0");
        cv.put("data_up", data_up);
        db.update("tb_budget", cv, "login = ? and (id = ? or id_category = ?)", args);
    }

    /**
     * Returns the stored currency of a category, or "" when the id is not in tb_category;
     * ownership and status are not checked.
     */
    private static String getCurrencyCategory(Context context, String category) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        String currency = "";
        Cursor dbCursor = db.rawQuery("select currency from tb_category where id = ?", new String[]{category});
        if (dbCursor.moveToFirst()) {
            currency = dbCursor.getString(0);
        }
        dbCursor.close();
        return currency;
    }

    /**
     * Returns the stored position of a category, or 99 when the id is not found, so new categories
     * sort after the positioned ones in ascending order.
     */
    private static int getPositionCategory(Context context, String category) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        int position = 99;
        Cursor dbCursor = db.rawQuery("select position from tb_category where id = ?", new String[]{category});
        if (dbCursor.moveToFirst()) {
            position = dbCursor.getInt(0);
        }
        dbCursor.close();
        return position;
    }

    /*========================================= Отчёты =========================================*/
    public static List<ItemCategory> getPurseCategory(Context context, String login, String currencyReport) {
        // Returns every category of login, whatever its type or status, without its value columns.
        Category item = new Category();
        Category.Field[] fields = new Category.Field[]{
                Category.Field.id, Category.Field.login, Category.Field.type, Category.Field.icon, Category.Field.name, Category.Field.color,
                Category.Field.position, Category.Field.show_in_report, Category.Field.status};
        List<ItemCategory> listItemCategories = item.select(context, fields, "login = ?", new String[]{login});
        // Each returned item's currency is overwritten with currencyReport; the stored rows are
        // not changed.
        for (ItemCategory itemCategory : listItemCategories)
            itemCategory.setCURRENCY(currencyReport);
        return listItemCategories;
    }

    /**
     * Returns the id of the first active category of a kind, ordered by position and then name, or
     * "" when none matches. A TYPE containing "purse" looks at purse and purse_done, and one
     * containing "expense" looks at expense. The query is not limited to the current login.
     */
    public static String getFirstCategory(Context context, String TYPE) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        String id = "";
        String category_type = "";

        //Формирование запроса в базу данных
        if (TYPE.contains("purse"))
            category_type = "'purse','purse_done'";
        else if (TYPE.contains("expense"))
            category_type = "'expense'";

        // делаем запрос к таблице tb_category, получаем Cursor
        Cursor tableCategory = db.rawQuery("select C.id from tb_category AS C where C.status = 1 and C.type IN (" + category_type + ") " +
                "ORDER BY C.position ASC, C.name ASC LIMIT 1", null);

        if (tableCategory.moveToFirst())
            id = tableCategory.getString(0);
        // закрываем курсор
        tableCategory.close();

        return id;
    }

    /**
     * Deletes, rather than deactivates, the notification rows that match both the template id and
     * the parse id.
     */
    public static void deleteNotification(Context context, String whereNotificationID, String notificationId) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.delete("tb_notifications", "id_sms_template = ? AND id_sms_parse = ?", new String[]{whereNotificationID, notificationId});
    }

    /**
     * Removes a pending SMS row by id outright.
     */
    public static void deleteSmsPending(Context context, String id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.delete("tb_sms_pending", "id = ?", new String[]{id});
    }

    /**
     * Deletes notifications dated before the same moment one month earlier, counted from
     * MyApplication's today date. Calendar.add clamps the day, so from 31 March the cutoff falls
     * on the last day of February.
     */
    public static void deleteNotificationOverOneMonth(Context context) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MyApplication.get_TODAY_DATE());
        calendar.add(Calendar.MONTH, -1);
        String date = DateManager.getFormatDateTimeSeconds().format(calendar.getTime());
        db.delete("tb_notifications", "date < ?", new String[]{date});
    }

    /**
     * Builds the signed-in user's template list ordered by position, and returns an empty list
     * when nobody is signed in. The inner join drops templates whose operation or category is
     * missing. The category icon name is turned into a drawable id, which is 0 when no such
     * drawable exists.
     */
    public static ArrayList<ItemTemplate> getTemplateList(Context context) {
        ArrayList<ItemTemplate> itemTemplates = new ArrayList<>();
        if (User.getInstance(context).getUser() == null)
            return new ArrayList<>();
    
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT TM.id, TM.login, TM.name, TM.uid_transaction, C.icon, C.color, TM.position FROM " +
                        "tb_template AS TM, " +
                        "tb_transaction AS T, " +
                        "tb_category AS C " +
                        "WHERE TM.login = ? AND TM.status = 1 AND T.uid = TM.uid_transaction AND C.id = T.category ORDER BY TM.position ASC",
                new String[]{User.getInstance(context).getUser().getId()});
        if (dbCursor.moveToFirst()) {
            do {
                itemTemplates.add(new ItemTemplate(dbCursor.getString(0), dbCursor.getString(1),
                        dbCursor.getString(2), dbCursor.getString(3), 1, dbCursor.getInt(6), "",
                        context.getResources().getIdentifier(dbCursor.getString(4), "drawable", "ru.rallator.procoins.app"),
                        dbCursor.getInt(5)));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        return itemTemplates;
    }

    /**
     * Returns the stored position of a template, or 99 when it is absent, which lets
     * InsertTemplateAllBD keep local ordering.
     */
    private static int getPositionTemplate(Context context, String id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        int position = 99;
        Cursor dbCursor = db.rawQuery("select position from tb_template where id = ?", new String[]{id});
        if (dbCursor.moveToFirst()) {
            position = dbCursor.getInt(0);
        }
        dbCursor.close();
        return position;
    }

    /**
     * Sets rate to 1 on tb_exchangerate rows for a list of names: the first currency read from
     * active categories, then USD, EUR, RUB and the settings currency. Example: "RUB" from
     * categories and a settings currency of "RUB" give 'RUB','USD','EUR','RUB','RUB', and the
     * repeats do no harm inside IN.
     */
    public static void RenameTypeVersion13(Context context, SQLiteDatabase db) {
        List<String> list = new ArrayList<>();
        StringBuilder currency = new StringBuilder();

        Cursor cur = db.rawQuery("select currency from tb_category where status = 1 group by currency", null);
        if (cur.moveToFirst())
            list.add(cur.getString(0));
        cur.close();

        list.add("USD");
        list.add("EUR");
        list.add("RUB");
        list.add(Settings.Companion.getInstance(context).getCurrency());

        // Each name is wrapped in quotes, and the last one gets no trailing comma.
        for (int i = 0; i < list.size(); i++) {
            if (i == (list.size() - 1)) {
                currency.append("'").append(list.get(i)).append("'");
            } else {
                currency.append("'").append(list.get(i)).append("'").append(",");
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("rate", 1);
        db.update("tb_exchangerate", cv, "name IN (" + currency + ")", null);
    }

    /**
     * Counts the signed-in user's active operations of type "sms". It takes no context and uses
     * the no-argument getInstance of DBHelper and User.
     */
    public static int getSmsTransaction() {
        int countSms = 0;
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(id) FROM tb_transaction WHERE login = ? AND status = 1 AND type = 'sms'",
                new String[]{User.getInstance().getUser().getId()});
        if (cursor.moveToFirst())
            countSms = cursor.getInt(0);
        cursor.close();
        return countSms;
    }

    /**
     * Counts the user's active operations dated from tomorrow up to 2200-01-01, that is,
     * operations scheduled in the future.
     */
    public static int getOperationPlanned() {
        int countOperationPlanned = 0;
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Calendar calendar = Calendar.getInstance();
        // The lower bound comes from the device clock, not from the MyApplication today date used
        // elsewhere in this class.
        calendar.add(Calendar.DATE, 1);
        String formatDate = DateManager.getDateFormatDBLocal().format(calendar.getTime());
        Cursor cursor = db.rawQuery("SELECT count(uid) FROM tb_transaction WHERE login = ? AND status = 1 AND data BETWEEN ? AND ?",
                new String[]{User.getInstance().getUser().getId(), formatDate, "2200-01-01"});
        if (cursor.moveToFirst())
            countOperationPlanned = cursor.getInt(0);
        cursor.close();
        return countOperationPlanned;
    }

    /**
     * Counts the active jobs of the signed-in user whose operation also belongs to them and has a
     * period other than 0. The same user id is bound for J.email and T.login.
     */
    public static int getOperationRepeat() {
        int countOperationRepeat = 0;
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(J.data) FROM tb_job AS J, tb_transaction AS T WHERE J.email = ? and J.status = 1 and T.login = ? and T.uid = J.uid and T.period != 0",
                new String[]{User.getInstance().getUser().getId(), User.getInstance().getUser().getId()});
        if (cursor.moveToFirst())
            countOperationRepeat = cursor.getInt(0);
        cursor.close();
        return countOperationRepeat;
    }

    /**
     * Starts sign-out. A LOCAL account is offered a backup first, and every other status goes
     * through the synchronization check in AccountExit.
     */
    public static void VoidExitProfit(Context context) {
        if (User.getInstance(context).isStatus() == Account.Status.LOCAL)
            dialogLocalBackup(context);
        else {
            AccountExit(context);
        }
    }

    /**
     * Before signing out, checks the user's categories, subcategories and operations for rows with
     * an empty data_up. If any exist, dialogSynch's warning is shown. Otherwise a confirm dialog
     * appears whose positive button clears the app state, finishes the current Activity and opens
     * onboarding.
     */
    private static void AccountExit(Context context) {
        //Проверка на необходимость синхронизации перед закрытием
        String login = User.getInstance(context).getUser().getId();
        Category item_category = new Category();
        boolean not_synchronized = item_category.getCount(context, "login = ? and data_up = ''", new String[]{login}) > 0;
        Subcategory subcategory = new Subcategory();
        // The checks are combined with | on booleans; tags, jobs and the other tables are not
        // counted here.
        not_synchronized = not_synchronized | subcategory.getCount(context, "login = ? and data_up = ''", new String[]{login}) > 0;
        Transaction item_transaction = new Transaction();
        not_synchronized = not_synchronized | item_transaction.getCount(context, "login = ? and data_up = ''", new String[]{login}) > 0;
    
        // Either branch leaves the data untouched until the user presses the positive button.
        if (not_synchronized)
            dialogSynch(context);
        else {
            AlertDialog.Builder diac = new AlertDialog.Builder(context, R.style.StyledDialogLarge);
            diac.setTitle(context.getResources().getText(R.string.activity_account_out));
            diac.setMessage(context.getResources().getString(R.string.activity_podtext));
        
            diac.setPositiveButton(context.getResources().getText(R.string.activity_chart_category_dialog_button), (dialog, whichButton) -> {
                // The cast below requires context to be an Activity; the Activity is finished
                // before onboarding is started from the same context.
                MyApplication.clear(context);
                Intent intent1 = new Intent(context, ActivityOnBoarding.class);
                ((Activity) context).finish();
                context.startActivity(intent1);
            });
        
            diac.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, whichButton) -> dialog.cancel());
            diac.setCancelable(true);
            diac.setOnCancelListener(DialogInterface::cancel);
        
            // Buttons exist only once the dialog is shown, so the styling below must come after
            // show(); getButton before show would return null.
            final AlertDialog dialog = diac.show();
        
            final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        
            positiveButton.setTextColor(context.getResources().getColor(R.color.red));
            negativeButton.setTextColor(context.getResources().getColor(R.color.textB));
        
            // Copies the Activity's system UI visibility flags onto the dialog window so the
            // dialog matches the screen behind it.
            dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        }
    
    }

    /**
     * Warning shown when unsynchronized rows exist. The positive button signs out anyway through
     * the same steps as exit, and the negative one only closes the dialog.
     */
    private static void dialogSynch(Context context) {
        AlertDialog.Builder diac = new AlertDialog.Builder(context, R.style.StyledDialogLarge);
        diac.setTitle(context.getResources().getText(R.string.account_out_dialog));
        diac.setMessage(context.getResources().getText(R.string.removal_exit_backup3));

        diac.setPositiveButton(context.getResources().getText(R.string.removal_exit_backup2), (dialog, whichButton) -> {
            MyApplication.clear(context);
            Intent intent1 = new Intent(context, ActivityOnBoarding.class);
            ((Activity) context).finish();
            context.startActivity(intent1);
        });

        diac.setNegativeButton(context.getResources().getText(R.string.removal_transaction_dialog_cancel), (dialog, whichButton) -> dialog.cancel());
        diac.setCancelable(true);
        diac.setOnCancelListener(DialogInterface::cancel);

        final AlertDialog dialog = diac.show();

        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));

        positiveButton.setTextColor(context.getResources().getColor(R.color.red));
        negativeButton.setTextColor(context.getResources().getColor(R.color.textB));

        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Offered to LOCAL accounts. The green positive button starts backup, which signs out only
     * after a backup file is written; the red negative button signs out immediately without a
     * backup.
     */
    private static void dialogLocalBackup(Context context) {
        AlertDialog.Builder diac = new AlertDialog.Builder(context, R.style.StyledDialogLarge);
        diac.setTitle(context.getResources().getText(R.string.activity_account_out));
        diac.setMessage(context.getResources().getText(R.string.removal_exit_backup));

        // backup shows nothing of its own when storage access is missing, so the dialog closes and
        // the user stays signed in.
        diac.setPositiveButton(context.getResources().getText(R.string.removal_exit_backup1), (dialog, whichButton) -> backup(context));

        diac.setNegativeButton(context.getResources().getText(R.string.removal_exit_backup2), (dialog, whichButton) -> exit(context));
        diac.setCancelable(true);
        diac.setOnCancelListener(DialogInterface::cancel);

        final AlertDialog dialog = diac.show();

        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));

        positiveButton.setTextColor(context.getResources().getColor(R.color.green));
        negativeButton.setTextColor(context.getResources().getColor(R.color.red));

        dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Signs out: clears the app state, finishes the Activity and starts onboarding. The context
     * must be an Activity for the cast to succeed.
     */
    private static void exit(Context context) {
        MyApplication.clear(context);
        Intent intent1 = new Intent(context, ActivityOnBoarding.class);
        ((Activity) context).finish();
        context.startActivity(intent1);
    }

    /**
     * Without storage write access nothing happens and the user stays signed in. Otherwise exit
     * runs from the backup callback, once the backup file is written; a failed backup keeps the
     * user signed in.
     */
    private static void backup(Context context) {
        if (Access.getInstance(context, 123).isWriteStorage()) {
            Job.createBackUpFile((result) -> { if (!TextUtils.isEmpty(result)) exit(context); }, context,
                    User.getInstance(context).getUser().getId(), false, true);
        }
    }
}
