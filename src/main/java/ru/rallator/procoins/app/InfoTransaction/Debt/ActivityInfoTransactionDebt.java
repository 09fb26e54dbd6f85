/*
 * Shows one category's debt transactions as an expandable list. Each group is a top-level
 * transaction of that category, shown with its remaining balance, and its children are the
 * repayment rows linked to it. The category id comes from HomeScreen, and every transaction query
 * keeps only rows with status 1 dated from 1899-01-01 up to today. onCreate fills the two header
 * totals, then starts LoadMoreAsyncTask, which runs WriteBDtoArray on the UI thread to append the
 * next page of up to ten groups and rebuild the adapter. Pull-to-refresh appends further pages,
 * while Refresh, reached through message 0 on the static handler h, clears the lists and the
 * paging fields and loads again from the start.
 */
package ru.rallator.procoins.app.InfoTransaction.Debt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Edit.ActivityEditDebt;
import ru.rallator.procoins.app.Edit.ActivityEditExpense;
import ru.rallator.procoins.app.Edit.ActivityEditProfit;
import ru.rallator.procoins.app.Edit.ActivityEditPurse;
import ru.rallator.procoins.app.Edit.ActivityEditTarget;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.Item.ItemInfoDebt;
import ru.rallator.procoins.app.InfoTransaction.Item.ItemInfoDebtChild;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Other.DBHelper;
import ru.rallator.procoins.app.Other.FloatingActionButton;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityInfoTransactionDebt extends AppCompatActivity {
    public static String type = "";
    private ExpandableListView lv_item_info;
    /**
     * Loaded group rows in display order. Across pages it only grows, and only Refresh clears it.
     */
    private ArrayList<ItemInfoDebt> listDataHeader = new ArrayList<ItemInfoDebt>();
    /**
     * Children of each group, keyed by the same header object that was just added to
     * listDataHeader. The adapter receives both collections.
     */
    private HashMap<ItemInfoDebt, ArrayList<ItemInfoDebtChild>> listDataChild = new HashMap<ItemInfoDebt, ArrayList<ItemInfoDebtChild>>();
    private Intent intent;
    /**
     * Number of groups actually added during the current WriteBDtoArray run. With smsDebt set this
     * can be lower than the number of rows read.
     */
    private int count = 0;
    /**
     * Offset of the next page in the ordered transaction query. WriteBDtoArray advances it by the
     * page limit, and Refresh resets it to 0.
     */
    private int OFFSET = 0;
    /**
     * Filled only by getStatusTB from raw sums of this category's transactions.
     */
    private double expense, income, budget;
    private String fExpenseLabel, fIncomeLabel, idCategory;
    private TextView tvExpense, tvIncome, tvExpenseLabel, tvIncomeLabel;
    private String currency;
    private FloatingActionButton ic_Edit;
    private AdapterItemInfoDebt adapter_debt;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Unlike count, this includes rows skipped by the smsDebt filter, so it can be compared with
     * the total row count to decide whether the footer stays.
     */
    private int i; // количество обработанных записей в списке
    private int mLastFirstVisibleItem;
    private int mLastVisibleItemCount;
    private LinearLayout llLabelNoList;
    private View footerView; // вьюха-вкладка внизу
    /**
     * Category id taken from HomeScreen.getID in onCreate. It is the filter for every query in
     * this class.
     */
    public static String id;
    /**
     * Public static so other screens can post message 0 and make the live instance reload.
     * onCreate replaces it on each new instance.
     */
    public static Handler h;
    private Handler ownHandler; // обработчик, созданный этим экземпляром
    /**
     * Set from the "sms_debt" extra. When true, WriteBDtoArray keeps only groups whose signed
     * remaining balance is above zero.
     */
    private boolean smsDebt = false;

    /**
     * Builds the screen in a fixed order. It locks orientation (landscape when
     * smallestScreenWidthDp is at least 600, portrait otherwise), binds views, and reads the
     * intent and the shared HomeScreen state. It then registers the handler, paints the category
     * icon, computes totals, wires the listeners and finally starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_transaction_debt);

        //-------------------------Ориентация----------------------------------------------------------------------------------------
        if(this.getResources().getConfiguration().smallestScreenWidthDp >= 600)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //-------------------------Toolbar--------------------------------------------------------------------------------------------
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is hidden because the category name goes into the custom
        // toolbar_title view below.
        setSupportActionBar(mActionBarToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        //-------------------------ExpandableListView---------------------------------------------------------------------------------
        lv_item_info = (ExpandableListView) findViewById(R.id.lv_item_info);

        //--------------------------------------TextView----------------------------------------------------------------------------
        TextView tvName = (TextView) findViewById(R.id.toolbar_title);
        tvExpense = (TextView)findViewById(R.id.tvExpense);
        tvIncome = (TextView)findViewById(R.id.tvIncome);
        tvExpenseLabel = (TextView)findViewById(R.id.tvExpenseLabel);
        tvIncomeLabel = (TextView)findViewById(R.id.tvIncomeLabel);

        //--------------------------------------Refresh-----------------------------------------------------------------------------
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);

        //--------------------------------------FooterList--------------------------------------------------------------------------
        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.element_footer_lv, null, false);
        llLabelNoList = (LinearLayout)findViewById(R.id.label_no_list);

        //--------------------------------------Image-------------------------------------------------------------------------------
        ImageView ivCategory = (ImageView)findViewById(R.id.iv_category);
        ImageView ivCategoryBG = (ImageView)findViewById(R.id.iv_category_bg);
        //---Intent-----------------------------------------------------------------------------------------------------------------
        Intent startIntent = getIntent();
        smsDebt = startIntent.getBooleanExtra("sms_debt", false);
        // Not used by the queries here; it is passed unchanged to AdapterItemInfoDebt each time
        // the adapter is rebuilt.
        idCategory = startIntent.getStringExtra("id_category");
        fExpenseLabel = HomeScreen.fExpenseLabel;
        fIncomeLabel = HomeScreen.fIncomeLabel;
        // Copies the static HomeScreen selection, so this screen always shows whichever category
        // HomeScreen last selected.
        id = HomeScreen.getID;
        HomeScreen.fNameOne = HomeScreen.GetNameFromID(getApplication(), HomeScreen.getID);


        // присвоение Title
        tvName.setText(HomeScreen.fNameOne);
        tvExpenseLabel.setText(fExpenseLabel);
        tvIncomeLabel.setText(fIncomeLabel);

        // Reads only the category's colour and icon. They are used below to tint the round icon
        // background.
        ItemCategory itemCategory = GetCategory(id);

        // Message what 0 triggers a full reload through Refresh. Any other value is ignored.
        h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Refresh();
                        break;
                }
            }
        };
        // Keeps this instance's own handler so onDestroy can clear its queue and detect whether h
        // was replaced by a newer instance.
        ownHandler = h;


        //-------------------------------------- Загрузка цветов----------------------------------------------------------------------
        ivCategory.setImageResource(getResources().getIdentifier(itemCategory.icon, "mipmap", "ru.rallator.procoins.app"));
        // Both gradient stops have the same colour, so the result is a solid fill in the category
        // colour.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{itemCategory.color, itemCategory.color});
        gradient.setShape(GradientDrawable.RECTANGLE);
        // A radius of 200 px is large enough to round the corners fully on icon-sized views,
        // giving a circle or pill shape.
        gradient.setCornerRadius(200);
        ivCategory.setBackgroundDrawable(gradient);

        // Same rounded shape in white, drawn behind the tinted icon.
        GradientDrawable gradientBG = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.white)});
        gradientBG.setShape(GradientDrawable.RECTANGLE);
        gradientBG.setCornerRadius(200);
        ivCategoryBG.setBackgroundDrawable(gradientBG);


        //-------------------------Расчет доходов и расходов--------------------------------------------------------------------------
        getStatusTB(getApplication());
        // The currency must be read before the two totals below, because both append its symbol.
        currency = getCurrency(getApplication());
        // The left total is the remaining balance of transactions whose category column equals id,
        // after subtracting their repayments.
        tvExpense.setText(HomeScreen.DoubleToString(debtValueCategory(getApplication()),0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
        // The right total is computed the same way, but for transactions whose fromcategory column
        // equals id, using their value column.
        tvIncome.setText(HomeScreen.DoubleToString(debtValueFromcategory(getApplication()),0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));


        //---------------------------------------------------------------------------------------------------------------------------
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            // The swipe direction is ignored. Every pull loads the next page and appends it
            // without resetting OFFSET.
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                new LoadMoreAsyncTask().execute();
            }
        });


        //----------------------------Нажатие кнопки F.A.Q.-----------------------------------------------------------------------------
        findViewById(R.id.button_faq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the FAQ address with ACTION_VIEW, so the system picks a handler such as a
                // browser.
                String urlPolicy = AppConfig.URL_FAQ;
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW);
                intentPolicy.setData(Uri.parse(urlPolicy));
                startActivity(intentPolicy);
            }
        });
        //--------------------------------------FloatingActionButton-------------------------------------------------------------------
        ic_Edit = new FloatingActionButton.Builder(this)
                .withDrawable(getResources().getDrawable(R.mipmap.ic_edit_white))
                .withButtonColor(getResources().getColor(R.color.theme_color))
                .withGravity(Gravity.RIGHT | Gravity.BOTTOM)
                .withMargins(0, 0, (int) (getResources().getDimension(R.dimen.activity_chart_day_divider_margin_left_right) / getResources().getDisplayMetrics().density), (int) (getResources().getDimension(R.dimen.activity_chart_month_divider_margin_left_right) / getResources().getDisplayMetrics().density))
                .create();

        ic_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the editor screen from HomeScreen.selectGroup. When none of the five
                // names match, intent keeps whatever was assigned earlier.
                if (HomeScreen.selectGroup.equals("expense"))
                    intent = new Intent(getApplication(), ActivityEditExpense.class);
                if (HomeScreen.selectGroup.equals("purse"))
                    intent = new Intent(getApplication(), ActivityEditPurse.class);
                if (HomeScreen.selectGroup.equals("debt"))
                    intent = new Intent(getApplication(), ActivityEditDebt.class);
                if (HomeScreen.selectGroup.equals("profit"))
                    intent = new Intent(getApplication(), ActivityEditProfit.class);
                if (HomeScreen.selectGroup.equals("target"))
                    intent = new Intent(getApplication(), ActivityEditTarget.class);
                startActivity(intent);
                finish(); // закрытие текущего окна
            }
        });


        //----------------------------Закрытие открытой вкладки-----------------------------------------------------------------------------
        lv_item_info.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one group is open at a time.
                int len = adapter_debt.getGroupCount();
                for (int i = 0; i < len; i++) {
                    if (i != groupPosition) { // свернуть остальные группы
                        lv_item_info.collapseGroup(i);
                    }
                }
            }
        });

        lv_item_info.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves expand and collapse to the list's default handling.
                return false;
            }
        });

        //-------------------------Скрытие/появление FloatButton-----------------------------------------------------------------------
        lv_item_info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // A smaller first visible index than before means the user scrolled up, so the
                // button is shown. A larger index hides it, and an equal index leaves it
                // unchanged.
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    ic_Edit.showFloatingActionButton();
                } else if (mLastFirstVisibleItem < firstVisibleItem) {
                    ic_Edit.hideFloatingActionButton();
                }
                mLastFirstVisibleItem = firstVisibleItem;
                mLastVisibleItemCount = visibleItemCount;
            }
        });

        //-------------------------------Загрузка списка--------------------------------------------------------------

        new LoadMoreAsyncTask().execute();

        // Turns on the list's built-in text filtering.
        lv_item_info.setTextFilterEnabled(true);
    }

    /**
     * Stores the raw sums of this category's transactions in income and expense and replaces both
     * header labels with fixed strings. Each sum is read from a single aggregate row. If a query
     * matches nothing, SUM yields NULL, which getDouble returns as 0.
     */
    private void getStatusTB(final Context c) {
        DBHelper dbHelper = ActivityWelcom.app.get_DB_Helper();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c_fromcategory, c_category;

        // Dates are compared as yyyy-MM-dd text, where string order matches calendar order, so the
        // range covers everything up to and including today.
        String[] selectionArgsFromcategory = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
        c_fromcategory = db.rawQuery("select sum(value) from tb_transaction where login = ? and fromcategory = ? and data BETWEEN ? and ? and status = ?", selectionArgsFromcategory);
        if (c_fromcategory.moveToFirst() == true) {
            // Both fields first receive the outgoing sum. expense is then overwritten by the
            // second query whenever it returns a row.
            income = expense = c_fromcategory.getDouble(0);
        }
        c_fromcategory.close();

        String[] selectionArgsCategory = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
        c_category = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and data BETWEEN ? and ? and status = ?", selectionArgsCategory);
        if (c_category.moveToFirst() == true) {
            expense = c_category.getDouble(0);
        }
        c_category.close();
        // These labels replace the HomeScreen labels set earlier in onCreate.
        tvExpenseLabel.setText(c.getResources().getText(R.string.activity_transaction_info_str6));
        tvIncomeLabel.setText(c.getResources().getText(R.string.activity_transaction_info_str5));
    }

    /**
     * Sums the remaining balance of each transaction whose category is id. For each row it takes
     * value_currency and subtracts the value of every repayment row linked to it through child
     * equal to its uid. For example, a 1000 debt with repayments of 300 and 200 contributes 500.
     * Returns 0 when nothing matches.
     */
    private double debtValueCategory(Context c) {
        double result = 0;
        SQLiteDatabase db2;

        DBHelper sqh = ActivityWelcom.app.get_DB_Helper();
        db2 = sqh.getReadableDatabase();
        Cursor c2;

        String[] selectionArgs = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
        // data2 != '' drops rows with an empty data2. Under SQL comparison rules it also drops
        // rows where data2 is NULL.
        c2 = db2.rawQuery("select value_currency, uid from tb_transaction where login = ? and category = ? and data2 != ? and data BETWEEN ? and ? and status = ?", selectionArgs);
        if (c2.moveToFirst()) {
            try {
                do {
                    double value, valueChild = 0;
                    value = c2.getDouble(0);
                    // ---------------------производим проверку на сумму детей---------------------
                    String[] selectionArgsDebt = new String[]{c2.getString(1), "%debt_child%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
                    // Repayments are rows whose child column holds the parent uid and whose type
                    // contains debt_child. They share the same date and status limits.
                    Cursor c4 = db2.rawQuery("select value from tb_transaction where child = ? and type LIKE ? and data BETWEEN ? and ? and status = ?", selectionArgsDebt);
                    if (c4.moveToFirst())
                        do {
                            valueChild += c4.getDouble(0);
                        } while (c4.moveToNext()); // перемещение курсора на следующую строку
                    c4.close();
                    // Adds value minus the repayments. The parent's own sign is kept, so negative
                    // amounts reduce the total.
                    result = result + (value + (-1) * valueChild);
                } while (c2.moveToNext()); // перемещение курсора на следующую строку
            } finally {
                c2.close();
            }
        }
        return result;
    }

    /**
     * Mirrors debtValueCategory for transactions whose fromcategory is id, taking the parent's
     * value column instead of value_currency. Repayments are subtracted the same way.
     */
    private double debtValueFromcategory(Context c) {
        double result = 0;
        SQLiteDatabase db2;

        DBHelper sqh = ActivityWelcom.app.get_DB_Helper();
        db2 = sqh.getReadableDatabase();
        Cursor c2;

        String[] selectionArgs = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
        // Reads value and uid. The uid links each row to its repayments in the nested query.
        c2 = db2.rawQuery("select value, uid from tb_transaction where login = ? and fromcategory = ? and data2 != ? and data BETWEEN ? and ? and status = ?", selectionArgs);
        if (c2.moveToFirst()) {
            try {
                do {
                    double value, valueChild = 0;
                    value = c2.getDouble(0);
                    // ---------------------производим проверку на сумму детей---------------------
                    String[] selectionArgsDebt = new String[]{c2.getString(1), "%debt_child%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
                    Cursor c4 = db2.rawQuery("select value from tb_transaction where child = ? and type LIKE ? and data BETWEEN ? and ? and status = ?", selectionArgsDebt);
                    if (c4.moveToFirst())
                        do {
                            valueChild += c4.getDouble(0);
                        } while (c4.moveToNext()); // перемещение курсора на следующую строку
                    c4.close();
                    result = result + (value + (-1) * valueChild);
                } while (c2.moveToNext()); // перемещение курсора на следующую строку
            } finally {
                c2.close();
            }
        }
        return result;
    }

    /**
     * Returns the currency code stored on category id, or an empty string when the category row is
     * missing.
     */
    private String getCurrency(Context context) {
        String result;

        SQLiteDatabase db2;
        DBHelper sqh = ActivityWelcom.app.get_DB_Helper(); // создание объекта БД
        db2 = sqh.getReadableDatabase(); // выбор БД для работы

        // выборка валюты категории
        Cursor c2;
        String[] selectionArgs;

        selectionArgs = new String[]{id};
        c2 = db2.rawQuery("select currency from tb_category where id = ?", selectionArgs);

        if (c2.moveToFirst() == true) {
            result = c2.getString(0);
        } else
            result = "";
        c2.close(); // закрыть курсор
        return result;
    }

    /**
     * Appends one page of groups to listDataHeader and listDataChild and updates the paging
     * fields. It first counts all matching top-level rows (child empty or "0") to set the empty
     * label and the page size. It then reads at most ten rows at OFFSET, newest first. For each
     * row it resolves the other side's category, collects and converts the linked repayments, and
     * computes the signed remaining balance. It touches views, so it must run on the UI thread.
     */
    private void WriteBDtoArray(Context contextCurrent) {
        String icon = "";
        int color = 0;
        ArrayList<ItemInfoDebtChild> arrayChild;

        // выборка данных с БД
        Cursor c, c3, c4;
        String[] selectionArgs, selectionArgsIcon, selectionArgsDebt;
        SQLiteDatabase db2;
        DBHelper sqh = ActivityWelcom.app.get_DB_Helper();
        db2 = sqh.getReadableDatabase(); // выбор БД для работы
        count = 0;
        int limit = 0; //лимит записи в окончательной выборке данных
        int limConst = 0; // общее количество записей в БД

        // ---------------------------получить лимит записей в БД с учетом даты------------------------------------
        selectionArgs = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, id, "", "0", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
        // This total is used twice: for the empty-list label and as limConst, which decides when
        // the footer is removed.
        c = db2.rawQuery("select count(id) from tb_transaction where login = ? and (fromcategory = ? or category = ?) and (child = ? or child = ?) and data BETWEEN ? and ? and status = ?", selectionArgs);
        if (c.moveToFirst()) {
            limit = c.getInt(0);
            limConst = limit;
        }

        c.close();
        // The empty label is shown only when there are no rows at all. A later page that returns
        // nothing leaves it hidden.
        if(limit == 0)llLabelNoList.setVisibility(View.VISIBLE);
        else llLabelNoList.setVisibility(View.INVISIBLE);

        // The page size is the smaller of ten and the total. For example, 25 rows give pages of
        // 10, 10 and 5 at offsets 0, 10 and 20.
        if (limit >= 10) limit = 10;
        selectionArgs = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, id, "", "0", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
        // limit and OFFSET are integers built into the SQL text. The secondary sort on time keeps
        // a stable order among rows with the same date.
        c = db2.rawQuery("select category, subcategory, fromcategory, value, value_currency, type, data, data2, uid from tb_transaction where login = ? and (fromcategory = ? or category = ?) and (child = ? or child = ?) and data BETWEEN ? and ? and status = ? ORDER BY data DESC, time DESC LIMIT " + limit + " OFFSET " + OFFSET + "", selectionArgs);

        if (c.moveToFirst()) // начинаем с первой строки
        {
            try {
                do {
                    String nameCategory = "";
                    String value;
                    double valueChild = 0;

                    // When this category is the source, the group shows the receiving category and
                    // the value column. Otherwise it shows the source category and value_currency.
                    // If the lookup finds no category row, icon and color keep the previous row's
                    // values, because they are declared outside the loop.
                    if (c.getString(2).equals(id)) {
                        // ------------Выборка всех иконок----------------------
                        selectionArgsIcon = new String[]{c.getString(0)};
                        c3 = db2.rawQuery("select icon, color, name from tb_category where id = ?", selectionArgsIcon);
                        if (c3.moveToFirst() == true) {
                            icon = c3.getString(0);
                            color = c3.getInt(1);
                            nameCategory = c3.getString(2);
                        }
                        c3.close();

                        value = c.getString(3);
                    } else {
                        selectionArgsIcon = new String[]{c.getString(2)};
                        c3 = db2.rawQuery("select icon, color, name from tb_category where id = ?", selectionArgsIcon);
                        if (c3.moveToFirst() == true) {
                            icon = c3.getString(0);
                            color = c3.getInt(1);
                            nameCategory = c3.getString(2);
                        }
                        c3.close();

                        value = c.getString(4);
                    }
                    // A fresh child list for each group, so each map entry gets its own list.
                    arrayChild = new ArrayList<ItemInfoDebtChild>();
                    selectionArgsDebt = new String[]{c.getString(8), "%debt_child%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"};
                    c4 = db2.rawQuery("select fromcategory, value, data, uid, category, currency, value_currency from tb_transaction where child = ? and type LIKE ? and data BETWEEN ? and ? and status = ?", selectionArgsDebt);
                    if (c4.moveToFirst())
                        do {
                            String valueChild1;
                            ItemCategory category;
                            // -------------для пурса---------------------------------
                            if (c.getString(5).equals("debt_purse")) {
                                // For debt_purse groups, the repayment's category column names the
                                // counterpart. For all other types, its fromcategory column does.
                                category = GetNameCategory(c4.getString(4)); // проверка в общей базе категорий
                            } else // для остальных
                            {
                                category = GetNameCategory(c4.getString(0)); // проверка в общей базе категорий
                            }

                            String nameCategoryChild;
                            int idIcon, color1;
                            // A repayment whose category is "0" is shown with a fixed name, icon
                            // b9 and flat_color10 instead of the looked-up category.
                            if (c4.getString(4).equals("0")){
                                nameCategoryChild = contextCurrent.getResources().getString(R.string.removal_transaction_debt_percent_name);
                                idIcon = contextCurrent.getResources().getIdentifier("b9", "mipmap", "ru.rallator.procoins.app");
                                color1 = contextCurrent.getResources().getColor(R.color.flat_color10);
                            }
                            else{ nameCategoryChild = category.name;
                                idIcon = contextCurrent.getResources().getIdentifier(category.icon, "mipmap", "ru.rallator.procoins.app");
                                color1 = category.color;}

                            // ------------------------для пурса---------------------------------
                            if (c.getString(5).equals("debt_purse")){
                                // The amount is converted with TranslateCurrency and formatted to
                                // two decimals. Any comma is replaced with a dot, so a locale that
                                // prints 12,50 yields 12.50, which Double.parseDouble below can
                                // read.
                                valueChild1 = String.format("%.2f", HomeScreen.TranslateCurrency(category.currency, c4.getString(5), c4.getDouble(6), -1, -1)).replaceAll(",", ".");
                            } else // ---------------------для остальных----------------------------
                            {
                                valueChild1 = String.format("%.2f", HomeScreen.TranslateCurrency(category.currency, c4.getString(5), c4.getDouble(1), -1, -1)).replaceAll(",", ".");
                            }
                            arrayChild.add(new ItemInfoDebtChild(nameCategoryChild, valueChild1, ActivityWelcom.getDay(c4.getString(2)) + " " + HomeScreen.RenameDateChart(contextCurrent, ActivityWelcom.getMonth(c4.getString(2))) + " " + ActivityWelcom.getYear(c4.getString(2)), c4.getString(3), Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)) + "", idIcon, color1));
                            // The sum of converted repayments that is subtracted from the parent
                            // amount.
                            valueChild += Double.parseDouble(valueChild1);
                        } while (c4.moveToNext()); // перемещение курсора на следующую строку
                    c4.close();

                    // ------------если пурсы то вебрать обратный знак ( плюс на минус)
                    int signPurse = 1;
                    // debt_profit and purse rows flip the sign. For example, a debt_profit of 1000
                    // with 400 repaid becomes -(1000 - 400) = -600.
                    if (c.getString(5).equals("debt_profit"))
                        signPurse = -1;
                    else if (c.getString(5).equals("purse"))
                        signPurse = -1;

                    // An empty amount is treated as zero so the parsing below does not fail.
                    if (value.equals("")) value = "0";

                    if (smsDebt) {
                        // Whitespace and commas are stripped before parsing, so "1 000" and
                        // "1,000" both parse as 1000. With smsDebt set, a group with a balance of
                        // -600 or 0 is skipped.
                        if (signPurse * (Double.parseDouble(value.replaceAll("\\s", "").replaceAll(",", "")) + (-1) * (valueChild)) > 0) {
                            listDataHeader.add(new ItemInfoDebt(nameCategory, signPurse * (Double.parseDouble(value.replaceAll("\\s", "").replaceAll(",", "")) + (-1) * (valueChild)), Double.parseDouble(value.replaceAll("\\s", "").replaceAll(",", "")), Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)) + "", c.getString(1), c.getString(6), c.getString(8), "", c.getString(0), c.getString(7), contextCurrent.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), color));
                            // The child list is keyed by the header object just appended, so the
                            // adapter can look it up from the group list.
                            listDataChild.put(listDataHeader.get(listDataHeader.size() - 1), arrayChild);
                            count++;
                        }
                    } else {
                        listDataHeader.add(new ItemInfoDebt(nameCategory, signPurse * (Double.parseDouble(value.replaceAll("\\s", "").replaceAll(",", "")) + (-1) * (valueChild)), Double.parseDouble(value.replaceAll("\\s", "").replaceAll(",", "")), Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)) + "", c.getString(1), c.getString(6), c.getString(8), "", c.getString(0), c.getString(7), contextCurrent.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), color));
                        listDataChild.put(listDataHeader.get(listDataHeader.size() - 1), arrayChild);
                        count++;
                    }
                    // Counts every row read, whether or not it was added.
                    i++;
                } while (c.moveToNext()); // перемещение курсора на следующую строку
            } finally {
                c.close();
                // Advances even when rows were filtered out, so the next page continues after this
                // one. An empty page leaves OFFSET unchanged.
                OFFSET += limit;
                // футер показывается, пока загружены не все записи
                if (i != limConst) {
                    // Removing before adding keeps a single footer. With 25 rows it stays after i
                    // reaches 10 and 20 and is removed at 25.
                    lv_item_info.removeFooterView(footerView);
                    lv_item_info.addFooterView(footerView);
                } else
                    lv_item_info.removeFooterView(footerView);
            }
        } else
            c.close(); // закрыть курсор
    }

    /**
     * Returns the category's id, type, icon, currency, name, color and phone. When no row exists,
     * it returns a placeholder whose type is profit, icon "0", name equal to the id and colour 0.
     */
    private ItemCategory GetNameCategory(String id) {
        ItemCategory result;
        SQLiteDatabase db2;
        Cursor c2;

        DBHelper sqh = ActivityWelcom.app.get_DB_Helper(); // создание объекта БД
        db2 = sqh.getReadableDatabase(); // выбор БД для работы

        // выборка всех строк с категорией id
        String[] selectionArgsType = new String[]{id};
        c2 = db2.rawQuery("select id, type, icon, currency, name, color, phone from tb_category where id = ?", selectionArgsType);
        if (c2.moveToFirst()) {
            result = new ItemCategory(c2.getString(0), c2.getString(1), c2.getString(2), 0, c2.getString(3), 0, "", c2.getString(4), c2.getInt(5), "0", "", "0", c2.getString(6));
        } else
            result = new ItemCategory(id, "profit", "0", 0, "", 0, "", id, 0, "0", "", "0", "");
        c2.close();
        return result;
    }

    /**
     * Fills only the icon and colour of category nameCategory, which is compared with the id
     * column. Returns null when no row matches.
     */
    private ItemCategory GetCategory(String nameCategory) {
        ItemCategory result = null;

        // выборка цвета и иконки из БД
        Cursor c2;
        SQLiteDatabase db2;
        DBHelper sqh = ActivityWelcom.app.get_DB_Helper(); // создание объекта БД
        db2 = sqh.getReadableDatabase(); // выбор БД для работы

        // выборка строки категории по id
        String[] selectionArgsCurrency = new String[]{nameCategory};
        c2 = db2.rawQuery("select color, icon from tb_category where id = ?", selectionArgsCurrency);
        if (c2.moveToFirst()) {
            result = new ItemCategory("", "", c2.getString(1), 0, "", 0, "", "", c2.getInt(0), "", "", "", "");
        }
        c2.close();

        return result;
    }

    /**
     * Full reload. It recomputes both totals, resets the lists, i, count and OFFSET, then loads
     * the first page again. The totals are set directly here, before the background task starts.
     */
    public void Refresh() {
        // установка тотала
        tvExpense.setText(HomeScreen.DoubleToString(debtValueCategory(getApplication()),0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
        tvIncome.setText(HomeScreen.DoubleToString(debtValueFromcategory(getApplication()),0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));

        // i must go back to zero with OFFSET, otherwise the footer check would compare against
        // stale progress.
        i = 0;
        listDataChild.clear();
        listDataHeader.clear();
        count = 0; // установка счетчика в ноль
        OFFSET = 0;
        new LoadMoreAsyncTask().execute();
    }
    //=================================================================================================================================
    //===========================================Интерфейс===========================================================================
    //=================================================================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_info_transaction_debt, menu);
        // Returning true makes the inflated menu, which contains the chart item, visible.
        return true;
    }

    // -------------------------------Обработка нажатия кнока назад-----------------------------------------------------
    @Override
    public void onBackPressed() {
        // Just closes the screen, with no extra navigation.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the static category id field for the rest of the method.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_chart:
                intent = new Intent(getApplication(),ActivityChartCategory.class);
                // The "activity" extra tells the chart screen which mode to open with. This screen
                // then closes.
                intent.putExtra("activity", "debt");
                startActivity(intent);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears pending messages on this instance's handler. It resets the static h only if no newer
     * instance has replaced it, so later senders no longer reach this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ownHandler.removeCallbacksAndMessages(null);
        if (h == ownHandler) h = new Handler();
    }


    /**
     * Paging loader. The spinner is turned on before the load and off after it. The database and
     * view work itself is posted to the UI thread.
     */
    public class LoadMoreAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... arg) {
            // WriteBDtoArray changes views and adapter data, so all of it is posted to the UI
            // thread. The background thread only posts the work.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Appends the next page to the shared lists. The adapter below then shows
                    // every page loaded so far.
                    WriteBDtoArray(getApplication());

                    // запоминаем текущую позицию первого отображаемого элемента
                    int currentPosition = lv_item_info.getFirstVisiblePosition();
                    // создаем адаптер
                    adapter_debt = new AdapterItemInfoDebt(ActivityInfoTransactionDebt.this, listDataHeader, listDataChild, idCategory);
                    // A new adapter is created on each load instead of notifying the old one, so
                    // the list restarts at the top.
                    lv_item_info.setAdapter(adapter_debt);
                    // Scrolls back to the first item that was visible before the rebuild, so
                    // appending a page does not jump the list.
                    lv_item_info.setSelectionFromTop(currentPosition, 0);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            // Hides the swipe spinner that was started in onPreExecute.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
