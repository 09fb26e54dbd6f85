/*
 * Lists a user's job records from the local SQLite database as a paged, date-grouped list. Each
 * page counts the account's tb_job rows with status "1" and reads up to ten of them, newest first,
 * starting at OFFSET. It then joins each job to its tb_transaction row and that row's category
 * icons and colours, inserting a date separator whenever the date changes. A scroll listener asks
 * for the next page once the last visible row nears the end of the list, and the loading flag
 * blocks repeat requests. LoadMoreAsyncTask posts all of this work back to the UI thread, so the
 * queries run on the main thread.
 */
package ru.rallator.procoins.app.Menu.InfoTransactionPeriod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item.AdapterItemInfoNew;
import ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item.ItemInfo;
import ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item.ItemInfoSeperator;
import ru.rallator.procoins.app.Menu.InfoTransactionPeriod.Item.item;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityInfoTransactionPeriod extends AppCompatActivity {
    private RecyclerView lv_item_info;
    private LinearLayout llLabelNoList;
    private AdapterItemInfoNew adapter;
    private ArrayList<item> items = new ArrayList<>();
    /**
     * Number of job rows already paged past; used as the SQL OFFSET and advanced after every page
     * that returned rows.
     */
    private int OFFSET = 0;
    /**
     * With 12 items and the last visible position at 10, the test 12 <= 10 + 2 holds, so the next
     * page is requested.
     */
    private int visibleThreshold = 2;
    private int totalItemCount = 0;
    private int lastVisibleItem = 0;
    /**
     * Set to true when a page is requested and recomputed in WriteBDtoArray; while true, scrolling
     * starts no new load.
     */
    private boolean loading = false;

    /**
     * Running count of ItemInfo rows built across all pages, never reset. It is compared with the
     * total job count to detect that every row has been loaded.
     */
    private int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_transaction_period);

        // проверка на планшет
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        // The default title is hidden because the title text goes into the toolbar's own
        // toolbar_title view.
        actionBar.setDisplayShowTitleEnabled(false);
        title.setText(getResources().getString(R.string.title_activity_activity_info_transaction_period));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // получаем главный RecyclerView
        lv_item_info = (RecyclerView) findViewById(R.id.lv_item_info);
        // Declared final so the scroll listener can read item counts and visible positions from
        // it.
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lv_item_info.setLayoutManager(llm);

        // кнопка помощь
        findViewById(R.id.button_faq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the help address with ACTION_VIEW, leaving the choice of app to the
                // system.
                String urlPolicy = AppConfig.URL_FAQ;
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW);
                intentPolicy.setData(Uri.parse(urlPolicy));
                startActivity(intentPolicy);
            }
        });

        // Событие скролла
        lv_item_info.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();

                // A load starts only when none is pending and the last visible row is within
                // visibleThreshold rows of the end.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    new LoadMoreAsyncTask().execute();
                    // Setting the flag after execute is still in time: the task's work is posted
                    // to the UI thread, so it cannot run before this callback returns and
                    // therefore cannot reset the flag first.
                    loading = true;
                }
            }
        });

        llLabelNoList = (LinearLayout) findViewById(R.id.label_no_list);

        // Loads the first page when the screen opens; loading is not set for this request.
        new LoadMoreAsyncTask().execute();
    }

    private class LoadMoreAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The page is built on the UI thread because WriteBDtoArray changes view visibility
            // and the adapter, which Android allows only on that thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    ArrayList<item> itemss = WriteBDtoArray(getApplication());
                    if (itemss.size() >= 0) {
                        items.addAll(itemss);
                        // The first page creates the adapter over the shared items list; each
                        // later page passes only its new rows to addItems.
                        if (adapter == null) {
                            adapter = new AdapterItemInfoNew(ActivityInfoTransactionPeriod.this, items);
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

    private ArrayList<item> WriteBDtoArray(Context context) {
        // Holds the total count of matching jobs so the end of data can be detected after this
        // page.
        int limConst = 0;
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        Cursor c10;
        // Account id and status "1", shared by the count query and the page query so both see the
        // same set of rows.
        String[] selectionArgs1 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "1"};
        c10 = db.rawQuery("select count(uid) from tb_job where email = ? and status = ?", selectionArgs1);
        int limitt = 0;
        if (c10.moveToFirst()) {
            limitt = c10.getInt(0);
            limConst = limitt;
        }
        c10.close();

        // The empty-list label depends on the user's total job count, not on this page. On later
        // pages the count is still non-zero, so the label stays hidden.
        if (limitt == 0) {
            llLabelNoList.setVisibility(View.VISIBLE);
        } else {
            llLabelNoList.setVisibility(View.INVISIBLE);
        }

        // Starts empty on every call, so the first row of each page always gets a separator, even
        // when its date matches the last row of the previous page.
        String date = "";
        Cursor c, c3, c4, c1;

        ArrayList<item> itemss = new ArrayList<>();

        // The page size is the smaller of the total count and 10; with 4 jobs the query uses LIMIT
        // 4, and with 23 it uses LIMIT 10.
        if (limitt >= 10) {
            limitt = 10;
        }

        // The two ints are concatenated into the SQL, while the account id and status are bound as
        // parameters.
        c = db.rawQuery("select uid, data from tb_job where email = ? and status = ? ORDER BY data DESC LIMIT " + limitt + " OFFSET " + OFFSET, selectionArgs1);
        if (c.moveToFirst()) {
            try {
                do {
                    String[] selectionArgs2 = new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(0)};
                    // Looks up the transaction that has the same uid as the job; only its first
                    // row is used, and a job with no transaction adds nothing.
                    c1 = db.rawQuery("select category, subcategory, fromcategory, value, period, data, uid, currency from tb_transaction where login = ? and uid = ?", selectionArgs2);
                    if (c1.moveToFirst()) {
                        try {
                            SQLiteDatabase db1 = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
                            // When the job date changes, a header is added that reads day,
                            // localised month name and year.
                            if (!date.equals(c.getString(1))) {
                                itemss.add(new ItemInfoSeperator(ActivityWelcom.getDay(c.getString(1)) + " " + HomeScreen.RenameDateChart(context, ActivityWelcom.getMonth(c.getString(1))) + " " + ActivityWelcom.getYear(c.getString(1))));
                                date = c.getString(1);
                            }

                            String icon;
                            int bg;
                            String iconFromcategory;
                            int bgFromcategory;

                            // The icon and colour come from the transaction's category; when no
                            // category row exists, icon "b9" and flat_color10 are used.
                            String[] selectionArgsIcon = new String[]{c1.getString(0)};
                            c3 = db1.rawQuery("select icon, color from tb_category where id = ?", selectionArgsIcon);
                            if (c3.moveToFirst()) {
                                icon = c3.getString(0);
                                bg = c3.getInt(1);
                            } else {
                                icon = "b9";
                                bg = context.getResources().getColor(R.color.flat_color10);
                            }
                            c3.close();

                            // The same lookup for the fromcategory column, with the same fallback.
                            String[] selectionArgsIconFromcategroy = new String[]{c1.getString(2)};
                            c4 = db1.rawQuery("select icon, color from tb_category where id = ?", selectionArgsIconFromcategroy);
                            if (c4.moveToFirst()) {
                                iconFromcategory = c4.getString(0);
                                bgFromcategory = c4.getInt(1);
                            } else {
                                iconFromcategory = "b9";
                                bgFromcategory = context.getResources().getColor(R.color.flat_color10);
                            }
                            c4.close();

                            String period = "";
                            // Period codes "0" to "4" each map to their own string, and any other
                            // code leaves the text empty. A null period column would throw
                            // NullPointerException on equals.
                            if (c1.getString(4).equals("0")) {
                                period = context.getResources().getText(R.string.removal_transaction_period_a).toString();
                            }
                            if (c1.getString(4).equals("1")) {
                                period = context.getResources().getText(R.string.removal_transaction_period_b).toString();
                            }
                            if (c1.getString(4).equals("2")) {
                                period = context.getResources().getText(R.string.removal_transaction_period_c).toString();
                            }
                            if (c1.getString(4).equals("3")) {
                                period = context.getResources().getText(R.string.removal_transaction_period_d).toString();
                            }
                            if (c1.getString(4).equals("4")) {
                                period = context.getResources().getText(R.string.removal_transaction_period_e).toString();
                            }

                            // The amount is formatted with two decimals and followed by the
                            // currency symbol parsed from HTML. getIdentifier returns 0 when no
                            // mipmap resource has the given icon name.
                            itemss.add(new ItemInfo(HomeScreen.GetNameFromID(context, c1.getString(0)),
                                    HomeScreen.GetNameFromID(context, c1.getString(2)),
                                    "" + HomeScreen.DoubleToString(c1.getDouble(3), 2) + " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(c1.getString(7))),
                                    c1.getString(1), period, c1.getString(6), "",
                                    context.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"), bgFromcategory,
                                    context.getResources().getIdentifier(iconFromcategory, "mipmap", "ru.rallator.procoins.app"), bg));

                            i++;
                        } finally {
                            c1.close();
                            // Runs for every job that has a transaction. The flag stays true only
                            // once i equals the total, which stops further loads: with 23 jobs, i
                            // reaches 23 on the third page and loading remains true.
                            loading = i == limConst;
                        }
                    } else {
                        c1.close();
                    }
                } while (c.moveToNext());
                // следующая страница начинается после текущей
                OFFSET += limitt;
            } finally {
                c.close();
            }
        }

        return itemss;
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen the same way as back; every other menu id
            // goes to the superclass.
            case android.R.id.home:
                this.finish();
                isReturn = true;
                break;

            default:
                isReturn = super.onOptionsItemSelected(item);
        }
        return isReturn;
    }

}
