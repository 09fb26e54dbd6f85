/*
 * Single shared SQLite helper for the "bd_procoins" database at schema version 3. onCreate builds
 * every table at the current version in one pass for a new install. onUpgrade brings an existing
 * version 1 or version 2 database up to version 3, using the stored context to read resources and
 * to write default settings. Callers that use getInstance share one helper, and so one set of
 * database connections.
 */
package ru.rallator.procoins.app.Other;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class DBHelper extends SQLiteOpenHelper {

    final String LOG_TAG = "myLogs";

    private static DBHelper sInstance;
    /**
     * Used only by onUpgrade to read string resources and to pass to InsertPersonalBD.
     */
    private Context mcontext;

    public DBHelper(Context context) {
        super(context, "bd_procoins", null, 3);
        mcontext=context;
    }
    /**
     * Synchronized so that concurrent first calls create only one helper; it stores the
     * application context, not the caller's, so the shared helper does not keep an activity alive.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs only when the database file does not exist yet, so it must create the full version 3
     * schema, including every column that onUpgrade adds to older databases.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "--- onCreate database ---");
        // создаем таблицу настройки аккаунта
        db.execSQL("create table tb_account (id INTEGER PRIMARY KEY," +
                "login TEXT," +
                "password TEXT," +
                "email TEXT," +
                "data TEXT," +
                "local TEXT," +
                "status TEXT," +
                "buy_with TEXT," +
                "buy_to TEXT" +
                ");");
        // создаем таблицу данных аккаунта
        db.execSQL("create table tb_account_data (id INTEGER PRIMARY KEY," +
                "login BIGINT," +
                "surname TINYTEXT," +
                "name TINYTEXT," +
                "sex TINYTEXT," +
                "birthday TINYTEXT," +
                "icon TINYTEXT," +
                "data_up DATETIME" +
                ");");
        // создаем таблицу валюты
        db.execSQL("create table tb_exchangerate (id INTEGER," +
                "name TINYTEXT PRIMARY KEY," +
                "date DATE," +
                "position TINYINT," +
                "value TINYTEXT" +
                ");");
        // Фото действий
        db.execSQL("create table tb_photo (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "login BIGINT," +
                "uri TINYTEXT," +
                "id_name BIGINT," +
                "status TINYINT" +
                ");");
        // основная таблица
        db.execSQL("create table tb_transaction (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT," +
                "login BIGINT," +
                "type TINYTEXT," +
                "category BIGINT," +
                "fromcategory BIGINT," +
                "subcategory TINYTEXT," +
                "value TEXT," +
                "value_currency TEXT," +
                "currency TINYTEXT," +
                "description TINYTEXT," +
                "status TINYINT," +
                "period TINYINT," +
                "iteration TINYTEXT," +
                "image_uri TEXT," +
                "data TEXT," +
                "time TEXT," +
                "data2 TINYTEXT," +
                "child BIGINT," +
                "data_up DATETIME" +
                ");");
        // таблица категорий расходов / доходов / долга/ бюджета
        db.execSQL("create table tb_category (id BIGINT PRIMARY KEY," +
                "login BIGINT," +
                "type TINYTEXT," +
                "icon TINYTEXT," +
                "value DOUBLE," +
                "currency TINYTEXT," +
                "multicurrency TINYTEXT," +
                "status TINYINT," +
                "name TINYTEXT," +
                "color BIGINT," +
                "color_false BIGINT," +
                "phone TINYTEXT," +
                "position TINYINT," +
                "data_up DATETIME" +
                ");");
        // таблица подкатегорий расходов / доходов / долга/ бюджета
        db.execSQL("create table tb_subcategory (id BIGINT PRIMARY KEY," +
                "login BIGINT," +
                "name TINYTEXT," +
                "status TINYINT," +
                "category BIGINT," +
                "data_up DATETIME" +
                ");");
        // таблица задолжников
        db.execSQL("create table tb_job (id BIGINT PRIMARY KEY," +
                "email BIGINT," +
                "uid BIGINT," +
                "data DATA," +
                "status TINYINT," +
                "data_up DATETIME" +
                ");");
        // таблица процентных вкладов
        db.execSQL("create table tb_percent (id BIGINT PRIMARY KEY," +
                "login BIGINT," +
                "id_transaction BIGINT," +
                "percent TINYINT," +
                "period TINYINT," +
                "status TINYINT," +
                "data_up DATETIME" +
                ");");
        // таблица заготовленных шаблонов
        db.execSQL("create table tb_template (id BIGINT PRIMARY KEY," +
                "login BIGINT," +
                "name TEXT," +
                "uid_transaction BIGINT," +
                "status TINYINT," +
                "position TINYINT," +
                "data_up DATETIME" +
                ");");
        // таблица заготовленных смс шаблонов
        db.execSQL("create table tb_sms_template (id BIGINT PRIMARY KEY," +
                "login BIGINT," +
                "id_category TEXT," +
                "from_name BIGINT," +
                "name_card BIGINT," +
                "text BIGINT," +
                "status TINYINT," +
                "data_up DATETIME" +
                ");");
    }

    /**
     * Each branch handles one exact starting version; both lead straight to version 3, and
     * newVersion is not checked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 1 drops two tables that no longer exist in version 3, adds tb_template.position,
        // and inserts default values for each named setting.
        if (oldVersion == 1){
            db.execSQL("drop table tb_personal");
            db.execSQL("drop table tb_synchronization");
            // NOT NULL needs the DEFAULT 0, since SQLite only adds a NOT NULL column when it has a
            // non-null default for existing rows.
            db.execSQL("ALTER TABLE tb_template ADD COLUMN position TINYINT NOT NULL DEFAULT 0");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"statistic_show","0");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"debt_show","1");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"dec_show","1");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"speedTransaction","0");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"budget_period","0");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"password","");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"sound","1");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"currency_update","1");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"time_notification","12:00");
            // The default currency is read from the app's currency_local string resource, so it
            // follows the resources that apply to the stored context.
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"currency",mcontext.getResources().getString(R.string.currency_local));
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"notification_boolean","1");
            ActivityWelcom.SQLC.InsertPersonalBD(mcontext,"synchronization","1");
        }
        // Version 2 only lacks tb_template.position; the checks use ==, so a version 1 database
        // never reaches this branch, which would otherwise try to add the same column a second
        // time and fail.
        if (oldVersion == 2){
            db.execSQL("ALTER TABLE tb_template ADD COLUMN position TINYINT NOT NULL DEFAULT 0");
        }
    }
}
