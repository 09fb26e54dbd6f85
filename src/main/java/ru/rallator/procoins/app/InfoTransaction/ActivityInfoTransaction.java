/*
 * Shows one category's transactions as a paged, searchable list under a header of totals. On
 * creation it reads the selected category id and group from HomeScreen's static fields and loads
 * the category row. getStatusTB then fills the header, and WriteBDtoArray builds the first page.
 * Scrolling near the end runs LoadMoreAsyncTask for further pages of up to 15 rows; OFFSET, date,
 * i and loading are shared across those calls, so paging resumes where it stopped and a day
 * separator is not repeated. Both AsyncTasks post their work back to the UI thread, so every
 * database read runs on the main thread.
 */
package ru.rallator.procoins.app.InfoTransaction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Charts.ActivityChartPurseCategory;
import ru.rallator.procoins.app.Edit.ActivityEditDebt;
import ru.rallator.procoins.app.Edit.ActivityEditExpense;
import ru.rallator.procoins.app.Edit.ActivityEditProfit;
import ru.rallator.procoins.app.Edit.ActivityEditPurse;
import ru.rallator.procoins.app.Edit.ActivityEditTarget;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.Item.AdapterItemInfoNew;
import ru.rallator.procoins.app.InfoTransaction.Item.ItemInfo;
import ru.rallator.procoins.app.InfoTransaction.Item.ItemInfoSeperator;
import ru.rallator.procoins.app.InfoTransaction.Item.item;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Other.FloatingActionButton;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityInfoTransaction extends AppCompatActivity implements SearchView.OnQueryTextListener {

  /**
   * Page rows go to the adapter directly; itemsCopy gathers every loaded row, separators included,
   * and is the source that search filters.
   */
  private RecyclerView lv_item_info;
  private List<item> items, itemsCopy;

  private AdapterItemInfoNew adapter;
  private Intent intent;
  /**
   * OFFSET is the SQL offset of the next page and grows by the page size after each load; i counts
   * rows read over all pages and is compared with the total to decide whether paging is finished.
   */
  private int OFFSET = 0, i = 0;
  /**
   * date holds the last day that got a separator and persists between pages, so a page that starts
   * on the same day as the previous one ends does not add a second separator; dateToday is fixed
   * once, when the activity is built.
   */
  private String id, type, date = "", dateToday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
  private double expense, income, budget;
  private TextView tvIncome, tvExpense, tvExpenseLabel, tvIncomeLabel;
  private FloatingActionButton ic_Edit;
  /**
   * The scroll listener loads more once the last visible position is within this many rows of the
   * end.
   */
  private int visibleThreshold = 2;
  private int totalItemCount = 0;
  private int lastVisibleItem = 0;
  /**
   * Blocks further page loads while true; WriteBDtoArray sets it true for good once every counted
   * row has been read.
   */
  private boolean loading = false;
  ItemCategory itemCategory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_transaction_new);
    // Screens whose smallest width is at least 600 dp are locked to landscape, all others to
    // portrait.
    if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // These values are reset because they are member fields that getStatusTB and WriteBDtoArray
    // read and overwrite.
    expense = 0;
    income = 0;
    budget = 0;
    date = "";
    id = "";
    type = "";
    Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mActionBarToolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);

    items = new ArrayList<item>();
    itemsCopy = new ArrayList<item>();
    lv_item_info = (RecyclerView) findViewById(R.id.lv_item_info);
    final LinearLayoutManager llm = new LinearLayoutManager(this);
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    lv_item_info.setLayoutManager(llm);
    final TextView tvName = (TextView) findViewById(R.id.toolbar_title);
    tvExpense = (TextView) findViewById(R.id.tvExpense);
    tvIncome = (TextView) findViewById(R.id.tvIncome);
    tvExpenseLabel = (TextView) findViewById(R.id.tvExpenseLabel);
    tvIncomeLabel = (TextView) findViewById(R.id.tvIncomeLabel);
    ImageView ivCategory = (ImageView) findViewById(R.id.iv_category);
    ImageView ivCategoryBG = (ImageView) findViewById(R.id.iv_category_bg);
    final String fExpenseLabel = HomeScreen.fExpenseLabel;
    final String fIncomeLabel = HomeScreen.fIncomeLabel;
    // The category id comes from HomeScreen's static state, so HomeScreen must set getID before
    // this activity starts; GetCategory returns null when no row matches.
    id = HomeScreen.getID;
    itemCategory = GetCategory(id);
    ivCategory.setImageResource(getResources().getIdentifier(itemCategory.icon, "mipmap", "ru.rallator.procoins.app"));
    // Both gradient stops use the same color, so the result is a solid fill; the 200 px radius
    // rounds the rectangle's corners.
    GradientDrawable gradient = new GradientDrawable(
        GradientDrawable.Orientation.BOTTOM_TOP, new int[] {itemCategory.color, itemCategory.color});
    gradient.setShape(GradientDrawable.RECTANGLE);
    gradient.setCornerRadius(200);
    ivCategory.setBackgroundDrawable(gradient);
    GradientDrawable gradientBG = new GradientDrawable(
        GradientDrawable.Orientation.BOTTOM_TOP, new int[] {getResources().getColor(R.color.white), getResources().getColor(R.color.white)});
    gradientBG.setShape(GradientDrawable.RECTANGLE);
    gradientBG.setCornerRadius(200);
    ivCategoryBG.setBackgroundDrawable(gradientBG);
    // Writes the category name back into HomeScreen's static field as well as appending it to the
    // toolbar title's existing text.
    HomeScreen.fNameOne = HomeScreen.GetNameFromID(getApplication(), HomeScreen.getID);

    tvName.setText(tvName.getText() + HomeScreen.fNameOne);
    tvExpenseLabel.setText(fExpenseLabel);
    tvIncomeLabel.setText(fIncomeLabel);

    findViewById(R.id.button_faq).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String urlPolicy = AppConfig.URL_FAQ;
        Intent intentPolicy = new Intent(Intent.ACTION_VIEW);
        intentPolicy.setData(Uri.parse(urlPolicy));
        startActivity(intentPolicy);
      }
    });

    // The listener is added before ic_Edit is built, but it fires only on a real scroll, which
    // comes after onCreate has assigned the button.
    lv_item_info.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A downward scroll (positive dy) hides the button; any other scroll shows it again.
        if (dy > 0) {
          ic_Edit.hideFloatingActionButton();
        } else {
          ic_Edit.showFloatingActionButton();
        }
        totalItemCount = llm.getItemCount();
        lastVisibleItem = llm.findLastVisibleItemPosition();
        // Example: with 15 rows loaded and position 13 the last one visible, 15 <= 13 + 2, so a
        // load starts. loading is set right after execute, but the task only posts a runnable, so
        // WriteBDtoArray's own later assignment to loading is the one that stays.
        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
          new LoadMoreAsyncTask().execute();
          loading = true;
        }
      }
    });

    // Each dimension is converted from pixels back to dp by dividing by the display density before
    // it is given to the builder as a margin.
    ic_Edit = new FloatingActionButton.Builder(this)
        .withDrawable(getResources().getDrawable(R.mipmap.ic_edit_white)).withButtonColor(getResources().getColor(R.color.theme_color))
        .withGravity(Gravity.BOTTOM | Gravity.RIGHT)
        .withMargins(0, 0, (int) (getResources().getDimension(R.dimen.activity_chart_day_divider_margin_left_right) /
            getResources().getDisplayMetrics().density),
            (int) (getResources().getDimension(R.dimen.activity_chart_month_divider_margin_left_right) /
                getResources().getDisplayMetrics().density))
        .create();
    ic_Edit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The checks run in sequence, so a later match replaces the intent chosen earlier; a purse
        // whose type is target therefore opens the target editor. When nothing matches and intent
        // was never set, the click does nothing.
        if (HomeScreen.selectGroup.equals("expense")) {
          intent = new Intent(getApplication(), ActivityEditExpense.class);
        }
        if (HomeScreen.selectGroup.equals("purse") & !(HomeScreen.getType.equals("target"))) {
          intent = new Intent(getApplication(), ActivityEditPurse.class);
        }
        if (HomeScreen.selectGroup.equals("debt")) {
          intent = new Intent(getApplication(), ActivityEditDebt.class);
        }
        if (HomeScreen.selectGroup.equals("profit")) {
          intent = new Intent(getApplication(), ActivityEditProfit.class);
        }
        if (HomeScreen.selectGroup.equals("purse") & HomeScreen.getType.equals("target")) {
          intent = new Intent(getApplication(), ActivityEditTarget.class);
        }
        if (intent != null) {
          // This screen is closed after the editor opens, so going back from the editor does not
          // return here.
          startActivity(intent);
          finish();
        }
      }
    });

    // The header task only posts getStatusTB to the UI thread, so it runs after onCreate returns,
    // once itemCategory is set.
    new LoadLabelData().execute();
    // The first page is shown through an adapter built on this list and added to itemsCopy for
    // search; an empty result leaves the adapter null, and the first later load creates it.
    ArrayList<item> itemss = WriteBDtoArray(getApplication());
    if (itemss.size() > 0) {
      itemsCopy.addAll(itemss);
      findViewById(R.id.label_no_list).setVisibility(View.GONE);
      adapter = new AdapterItemInfoNew(this, itemss, "infoTransaction");
      lv_item_info.setAdapter(adapter);
    }
  }

  /**
   * Reads color, icon, currency, value and type for the category id and passes them by position
   * into ItemCategory; the rest of the activity reads icon, color, currency, value and type back
   * from it. Returns null when no row has that id.
   */
  private ItemCategory GetCategory(String id) {
    ItemCategory itemCategory = null;
    SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
    Cursor cursorCategory = db.rawQuery("select color, icon, currency, value, type from tb_category where id = ?", new String[]{id});
    if (cursorCategory.moveToFirst()) {
      itemCategory = new ItemCategory("", cursorCategory.getString(4), cursorCategory.getString(1),
          cursorCategory.getDouble(3), cursorCategory.getString(2), 0, "", "",
          cursorCategory.getInt(0), "", "", "", "");
    }
    cursorCategory.close();
    return itemCategory;
  }

  /**
   * Works out the header figures. budget comes from the category value. income holds the total
   * leaving the category, and expense is computed separately for each group. The group from
   * HomeScreen.selectGroup then picks which figures and labels are shown.
   */
  private void getStatusTB(Context context) {
    SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
    String currency = itemCategory.currency;

    if (itemCategory.type.equals("expense")) {
      // With budget period setting 1, an expense budget is the stored value times 12; for example,
      // 500 becomes 6000. Other period settings and other category types use the value unchanged.
      if (ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD() == 1) {
        budget = itemCategory.value * 12;
      } else {
        budget = itemCategory.value;
      }
    } else {
      budget = itemCategory.value;
    }
    // Dates are yyyy-MM-dd strings, so BETWEEN from 1899-01-01 up to today compares them as text
    // and leaves out future-dated rows. sum() returns one row even when nothing matches, so
    // moveToFirst succeeds.
    Cursor c_fromcategory = db.rawQuery("select sum(value) from tb_transaction where login = ? and type != ? and fromcategory = ? and data BETWEEN ? and ? and status = ?", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "transfer", id, "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
    if (c_fromcategory.moveToFirst()) {
      income = c_fromcategory.getDouble(0);
      // Both fields start from the outflow total; income keeps it, while expense is used as the
      // amount subtracted in the expense branch below.
      expense = c_fromcategory.getDouble(0);
    }
    c_fromcategory.close();
    if (HomeScreen.selectGroup.equals("expense")) {
      // For expenses, only rows whose date contains the budget-period string count. The inflow in
      // value_currency minus the earlier outflow gives the spent figure; for example, 800 in and
      // 100 out gives 700.
      Cursor c_category = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and category = ? and data LIKE ? and data BETWEEN ? and ? and status = ?", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "transfer", id, "%" + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + "%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
      if (c_category.moveToFirst()) {
        expense = c_category.getDouble(0) - expense;
      }
      c_category.close();
    } else {
      Cursor c_category = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and type != ? and category = ? and data BETWEEN ? and ? and status = ?", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "transfer", id, "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
      if (c_category.moveToFirst()) {
        // Outside the expense group, expense is replaced by the inflow total; the earlier outflow
        // sum is not subtracted here.
        expense = c_category.getDouble(0);
      }
      c_category.close();

      if (HomeScreen.selectGroup.equals("target")) {
        // The outflow sums, grouped per currency, are each converted into the category currency
        // before they are subtracted.
        Cursor c_fromcatgory = db.rawQuery("select sum(value), currency from tb_transaction where login = ? and type != ? and fromcategory = ? and data LIKE ? and data BETWEEN ? and ? and status = ? GROUP BY currency", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "transfer", id, "%" + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + "%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
        if (c_fromcatgory.moveToFirst()) {
          do {
            double value_currency = HomeScreen.TranslateCurrency(currency, c_fromcatgory.getString(1), c_fromcatgory.getDouble(0), -1, -1);
            expense = expense - value_currency;
          }
          while (c_fromcatgory.moveToNext());
        }
        c_fromcatgory.close();
      }
    }
    // Purse shows outflow then inflow, profit shows only the outflow and hides the second pair,
    // and expense and target show budget then the computed expense. Any other group keeps the
    // labels set in onCreate.
    if (HomeScreen.selectGroup.equals("expense")) {
      tvExpenseLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str3));
      tvExpense.setText(HomeScreen.DoubleToString(budget, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
      tvIncomeLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str2));
      tvIncome.setText(HomeScreen.DoubleToString(expense, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
    } else if (HomeScreen.selectGroup.equals("purse")) {
      tvExpenseLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str2));
      tvExpense.setText(HomeScreen.DoubleToString(income, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
      tvIncomeLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str1));
      tvIncome.setText(HomeScreen.DoubleToString(expense, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
    } else if (HomeScreen.selectGroup.equals("profit")) {
      tvExpenseLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str1));
      tvExpense.setText(HomeScreen.DoubleToString(income, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
      tvIncomeLabel.setVisibility(View.GONE);
      tvIncome.setVisibility(View.GONE);
    }else if (HomeScreen.selectGroup.equals("target")) {
      tvExpenseLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str10));
      tvExpense.setText(HomeScreen.DoubleToString(budget, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
      tvIncomeLabel.setText(context.getResources().getText(R.string.activity_transaction_info_str11));
      tvIncome.setText(HomeScreen.DoubleToString(expense, 0) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(currency)));
    }
  }

  /**
   * Builds one page of list rows for the category. It counts all matching transactions first, then
   * reads at most 15 from OFFSET, newest date and time first. A day separator with that day's net
   * total goes before each new date. Each transaction becomes an ItemInfo that shows its
   * counterpart category and a signed amount in the category currency.
   */
  private ArrayList<item> WriteBDtoArray(Context context) {
    SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
    String icon = "", from_name = "", child = "";
    // from_name, icon, color and child are declared outside the row loop, so a row whose category
    // lookup finds nothing keeps the previous row's values.
    int color = 0, value = 0, limit = 0, limConst = 0, dateItemInt, dateNowInt;
    Cursor cursor = null, cursor2 = null, cursor3 = null;

    // Only the expense group adds the budget-period LIKE filter; the count and page queries must
    // use the same filters so that limConst matches the rows that can actually be paged.
    if (HomeScreen.selectGroup.equals("expense")) {
      cursor3 = db.rawQuery("select count(id) from tb_transaction where login = ? and (fromcategory = ? or category = ?) and type != ? and data LIKE ? and data BETWEEN ? and ? and status = ?",
          new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, id, "sms", "%" + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + "%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
    } else {
      cursor3 = db.rawQuery("select count(id) from tb_transaction where login = ? and (fromcategory = ? or category = ?) and type != ? and data BETWEEN ? and ? and status = ?",
          new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, id, "sms", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
    }
    if (cursor3.moveToFirst()) {
      limit = cursor3.getInt(0);
      limConst = limit;
    }
    cursor3.close();
    // limConst keeps the full count for the end-of-data test, while limit caps the page at 15;
    // with 40 matches, limit is 15 and limConst is 40.
    limit = limit >= 15 ? 15 : limit;

    ArrayList<item> itemss = new ArrayList<item>();
    if (HomeScreen.selectGroup.equals("expense")) {
      // limit and OFFSET are ints joined into the SQL text; the other values are bound as
      // parameters.
      cursor = db.rawQuery("select category, subcategory, fromcategory, value, value_currency, data, child, iteration, type, uid, currency, description from tb_transaction where login = ? and (fromcategory = ? or category = ?) and type != ? and " +
              "data LIKE ? and data BETWEEN ? and ? and status = ? ORDER BY data DESC, time DESC LIMIT " + limit + " OFFSET " + OFFSET,
          new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, id, "sms", "%" + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + "%", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
    } else {
      cursor = db.rawQuery("select category, subcategory, fromcategory, value, value_currency, data, child, iteration, type, uid, currency, description from tb_transaction where login = ? and (fromcategory = ? or category = ?) and type != ? and " +
              "data BETWEEN ? and ? and status = ? ORDER BY data DESC, time DESC LIMIT " + limit + " OFFSET " + OFFSET,
          new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, id, "sms", "1899-01-01", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), "1"});
    }
    if (cursor.moveToFirst()) {
      try {
        do {
          SQLiteDatabase db2 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
          String dataString = "", iteration = "", name = "";
          double SumValue2 = 0;
          // a new date starts: add a separator with the day's total
          if (!date.equals(cursor.getString(5))) {
            // Today, yesterday and tomorrow get a word; any other date prints day, month name
            // and year.
            dateItemInt = Integer.parseInt(ActivityWelcom.getYear(cursor.getString(5)) + "" + ActivityWelcom.getMonth(cursor.getString(5)) + "" + ActivityWelcom.getDay(cursor.getString(5)));
            dateNowInt = Integer.parseInt(ActivityWelcom.getYear(dateToday) + "" + ActivityWelcom.getMonth(dateToday) + "" + ActivityWelcom.getDay(dateToday));
            int valueDate = dateNowInt - dateItemInt;
            if (cursor.getString(5).equals(dateToday)) {
              dataString = context.getResources().getText(R.string.activity_info_transaction_now).toString();
            } else if (cursor.getString(5).equals(shiftDate(-1))) {
              dataString = context.getResources().getText(R.string.activity_info_transaction_yesterday).toString();
            } else if (cursor.getString(5).equals(shiftDate(1))) {
              dataString = context.getResources().getText(R.string.activity_info_transaction_today).toString();
            } else {
              dataString = ActivityWelcom.getDay(cursor.getString(5)) + " " + HomeScreen.RenameDateChart(context, ActivityWelcom.getMonth(cursor.getString(5))) + " " + ActivityWelcom.getYear(cursor.getString(5));
            }

            // Transactions on this date that leave the category with a purse type are summed per
            // currency, converted to the category currency and subtracted.
            Cursor cValue1 = db2.rawQuery("select sum(value), currency from tb_transaction where login = ? and fromcategory = ? and type != ? and type LIKE ? and status = ? and data = ? GROUP BY currency",
                new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "sms", "%purse%", "1", cursor.getString(5)});
            if (cValue1.moveToFirst()) {
              do {
                value = -1;
                SumValue2 = SumValue2 + HomeScreen.TranslateCurrency(itemCategory.currency,cValue1.getString(1), value * cValue1.getDouble(0), -1, -1);
              }
              while (cValue1.moveToNext());
            }
            cValue1.close();

            // Purse-type inflows on this date are already in value_currency, so they are
            // subtracted without conversion.
            Cursor cValue3 = db2.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and type != ? and type LIKE ? and status = ? and data = ?",
                new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "sms", "%purse%", "1", cursor.getString(5)});
            if (cValue3.moveToFirst()) {
              value = -1;
              SumValue2 = SumValue2 + value * cValue3.getDouble(0);
            }
            cValue3.close();

            // Profit-type inflows on this date are added as they are, and profit-type outflows
            // below are converted per currency and added. Example: purse 30 in and 20 out with
            // profit 50 in gives -30 - 20 + 50 = 0.
            Cursor cValue2 = db2.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? and type != ? and type LIKE ? and status = ? and data = ?",
                new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "sms", "%profit%", "1", cursor.getString(5)});
            if (cValue2.moveToFirst()) {
              value = 1;
              SumValue2 = SumValue2 + value * cValue2.getDouble(0);
            }
            cValue2.close();

            Cursor cValue4 = db2.rawQuery("select sum(value), currency from tb_transaction where login = ? and fromcategory = ? and type != ? and type LIKE ? and status = ? and data = ? GROUP BY currency",
                new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), id, "sms", "%profit%", "1", cursor.getString(5)});
            if (cValue4.moveToFirst()) {
              do {
                value = 1;
                SumValue2 = SumValue2 + HomeScreen.TranslateCurrency(itemCategory.currency, cValue4.getString(1),value * cValue4.getDouble(0), -1, -1);
              }
              while (cValue4.moveToNext());
            }
            cValue4.close();

            itemss.add(new ItemInfoSeperator(
                dataString,
                HomeScreen.DoubleToString(SumValue2, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(itemCategory.currency))));
            date = cursor.getString(5);
          }
          // Turns the stored iteration tag into the numeric code passed to ItemInfo; a null or
          // unmatched tag leaves it empty.
          if (cursor.getString(7) != null) {
            if (cursor.getString(7).equals("expense_day")) {
              iteration = "1";
            } else if (cursor.getString(7).equals("expense_week")) {
              iteration = "2";
            } else if (cursor.getString(7).equals("expense_mont")) {
              iteration = "3";
            } else if (cursor.getString(7).equals("expense_week")) {
              iteration = "4";
            }
          }
          double value1;
          // When this category is the source, the row is outgoing: it is always shown with "- ",
          // converted from its own currency (column 10) into the category currency, and its
          // counterpart is the destination category.
          if (cursor.getString(2).equals(id)) {
            Cursor cursor2_1 = db2.rawQuery("select type from tb_category where id = ?", new String[]{cursor.getString(0)});
            if (cursor2_1.moveToFirst()) {
              if (cursor2_1.getString(0).equals("expense")) {
                from_name = "- ";
              } else if (cursor2_1.getString(0).equals("purse")) {
                from_name = "- ";
              } else if (cursor2_1.getString(0).equals("target")) {
                from_name = "- ";
              } else if (cursor2_1.getString(0).equals("debt")) {
                from_name = "- ";
              } else {
                from_name = "- ";
              }
            }
            cursor2_1.close();

            value1 = HomeScreen.TranslateCurrency(itemCategory.currency, cursor.getString(10), cursor.getDouble(3), -1, -1);
            child = cursor.getString(0);
          } else {
            // Otherwise the row came into this category, so column 0 is this category's own id; an
            // expense category shows "- " and every other type "+ ". value_currency is used as
            // stored, and the counterpart is the source category.
            Cursor cursor2_1 = db2.rawQuery("select type from tb_category where id = ?", new String[]{cursor.getString(0)});
            if (cursor2_1.moveToFirst()) {
              if (cursor2_1.getString(0).equals("expense")) {
                from_name = "- ";
              } else if (cursor2_1.getString(0).equals("purse")) {
                from_name = "+ ";
              } else if (cursor2_1.getString(0).equals("target")) {
                from_name = "+ ";
              } else if (cursor2_1.getString(0).equals("debt")) {
                from_name = "+ ";
              } else {
                from_name = "+ ";
              }
            }
            cursor2_1.close();
            value1 = cursor.getDouble(4);
            child = cursor.getString(2);
          }

          // Looks up the counterpart's type, name, icon and color for the list row; type is the
          // activity field and is overwritten on each row.
          cursor2 = db2.rawQuery("select type, name, icon, color from tb_category where id = ?", new String[]{child});
          if (cursor2.moveToFirst()) {
            type = cursor2.getString(0);
            name = cursor2.getString(1);
            icon = cursor2.getString(2);
            color = cursor2.getInt(3);
          }
          cursor2.close();

          itemss.add(new ItemInfo(
              name,
              from_name + HomeScreen.DoubleToString(value1, 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(itemCategory.currency)),
              cursor.getString(1),
              HomeScreen.RenameDate(context, cursor.getString(5)),
              cursor.getString(9),
              type,
              cursor.getString(6),
              iteration,
              cursor.getString(8),
              context.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"),
              color,
              -1,
              -1,
              cursor.getString(11),
              false));
          i = i + 1;
        }
        while (cursor.moveToNext());
      } finally {
        cursor.close();
        OFFSET = OFFSET + limit;
        loading = i == limConst;
      }
    } else {
      // An empty page leaves OFFSET and loading as they were.
      cursor.close();
    }
    return itemss;
  }

  /**
   * Returns today's date moved by the given number of days as yyyy-MM-dd; shiftDate(-1) gives
   * yesterday, in the same format as the stored data column.
   */
  private String shiftDate(int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, days);
    return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
  }

  /**
   * The background thread only posts WriteBDtoArray to the UI thread, so the query and the adapter
   * update both run on the main thread.
   */
  private class LoadMoreAsyncTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
      ActivityInfoTransaction.this.runOnUiThread(new Runnable() {
        public void run() {
          ArrayList<item> itemss = WriteBDtoArray(getApplication());
          if (itemss.size() >= 0) {
            items.addAll(itemss);
            itemsCopy.addAll(itemss);
            findViewById(R.id.label_no_list).setVisibility(View.GONE);
            // The adapter is missing only when the first page was empty; it is then created on
            // items. Otherwise the new rows are appended to the existing adapter.
            if (adapter == null) {
              adapter = new AdapterItemInfoNew(ActivityInfoTransaction.this, items, "infoTransaction");
              lv_item_info.setAdapter(adapter);
            } else {
              adapter.addItems(itemss);
            }
          }
        }
      });
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
  }

  /**
   * Returning false leaves submit handling to the SearchView; filtering happens as the text
   * changes.
   */
  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    if (adapter != null) {
      // Filters every loaded row, not only the visible ones, and animates the list to the result;
      // returning true marks the change as handled.
      final List<item> filteredModelList = adapter.filter(itemsCopy, query);
      adapter.animateTo(filteredModelList);
      lv_item_info.scrollToPosition(0);
    }
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_activity_info_transaction, menu);
    final MenuItem searchItem = menu.findItem(R.id.action_search);
    final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
    searchView.setQueryHint(getResources().getText(R.string.activity_info_transaction_search1));
    searchView.setOnQueryTextListener(this);
    // Target categories get no chart entry.
    if (HomeScreen.getType.equals("target")) {
      menu.findItem(R.id.menu_chart).setVisible(false);
    }
    return true;
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Purses open the purse chart and other groups the category chart. Both receive the category
      // id and the "other" marker, and this screen is closed.
      case R.id.menu_chart:
        if (HomeScreen.selectGroup.equals("purse")) {
          intent = new Intent(this, ActivityChartPurseCategory.class);
          intent.putExtra("SelectCategory", id);
          intent.putExtra("activity", "other");
          startActivity(intent);
          finish();
        } else {
          intent = new Intent(this, ActivityChartCategory.class);
          intent.putExtra("activity", "other");
          intent.putExtra("SelectCategory", id);
          startActivity(intent);
          finish();
        }
        break;
      case android.R.id.home:
        finish();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * Like LoadMoreAsyncTask, it only posts getStatusTB to the UI thread, so the header queries also
   * run on the main thread.
   */
  private class LoadLabelData extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
      ActivityInfoTransaction.this.runOnUiThread(new Runnable() {
        public void run() {
          getStatusTB(getApplication());
        }
      });
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
  }
}
