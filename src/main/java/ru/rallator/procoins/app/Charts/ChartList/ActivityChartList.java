/*
 * Shows a scrolling list of one user's transactions for a chosen category, read from the local
 * SQLite database ten rows at a time. onCreate reads the filter from intent extras (a category
 * name, an optional second category, a date or date range, and a type) and starts the first load.
 * A scroll listener starts another load when the last visible row is within two of the end. Each
 * load posts CopyTransactionToArray to the UI thread, which counts the matching rows, fetches the
 * next page at the current OFFSET and turns it into Item rows. The adapter is created on the first
 * page and appended to afterwards, while the OFFSET, loading and i fields carry the paging state
 * between loads.
 */
package ru.rallator.procoins.app.Charts.ChartList;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import ru.rallator.procoins.app.Charts.Items.AdapterItemInfoNew;
import ru.rallator.procoins.app.Charts.Items.Item;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityChartList extends AppCompatActivity {
    /**
     * Number of rows already requested from the query; it grows by the page size after each
     * non-empty page and is spliced into the OFFSET clause of the next query.
     */
    private int OFFSET = 0;

    /**
     * Filter values taken from the intent extras; selectDateTo being empty decides between a LIKE
     * match on one date and a BETWEEN range.
     */
    private String selectItemName, selectDate, selectDateTo, selectFromName, getType;
    private RecyclerView lv_item_info;
    /**
     * While true, the scroll listener starts no new load; it stays true once every matching row
     * has been fetched, which ends paging.
     */
    private boolean loading = false;
    /**
     * How many rows from the end of the list the last visible row may be before the next page is
     * requested.
     */
    private int visibleThreshold = 2;
    private int totalItemCount = 0, lastVisibleItem = 0;
    private AdapterItemInfoNew adapter;
    /**
     * count is the insert position within the current page and is reset to 0 on each load; i is
     * never reset, so it counts rows loaded over all pages and is compared with the total match
     * count.
     */
    private int count, i;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_list);

        Intent intent = getIntent();
        selectItemName = intent.getStringExtra("SelectName");
        selectFromName = intent.getStringExtra("SelectFromName");
        selectDate = intent.getStringExtra("SelectDate");
        selectDateTo = intent.getStringExtra("SelectDateTo");
        getType = intent.getStringExtra("SelectType");

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        ActionBar actionBar;
        setSupportActionBar(mActionBarToolbar);
        actionBar = getSupportActionBar();
        // The title goes into the toolbar's own TextView, so the default action bar title is
        // hidden on the next line.
        title.setText(selectItemName);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        lv_item_info = (RecyclerView) findViewById(R.id.lv_item_info);

        final LinearLayoutManager llm = new LinearLayoutManager(ActivityChartList.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lv_item_info.setLayoutManager(llm);

        lv_item_info.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items loaded and the last visible position at 8, 10 <= 8 + 2
                // holds, so the next page is requested.
                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();
                if (!loading
                        && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    // Near the end of the list: load the next page
                    new LoadMoreAsyncTask().execute();
                    // Setting the flag after execute() still blocks repeat loads, because the
                    // query runs in a Runnable posted back to this same UI thread, so it can only
                    // start after this callback returns; its finally block then sets the final
                    // value of the flag.
                    loading = true;
                }
            }
        });

        // The first page loads without scrolling; loading is false here, so if this page comes
        // back empty the flag stays false.
        new LoadMoreAsyncTask().execute();
    }

    /**
     * Does no work off the main thread itself: doInBackground only posts a Runnable, so the
     * database queries and adapter updates all run on the UI thread, one load after another.
     */
    public class LoadMoreAsyncTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute(){}

        @Override
        protected Void doInBackground(Void... params){
            ActivityChartList.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With an empty category name nothing is queried and the list stays without an
                    // adapter.
                    if (!selectItemName.equals("")) {
                        ArrayList<Item> itemss = CopyTransactionToArray(ActivityChartList.this, selectItemName, selectFromName, selectDate, selectDateTo, getType);
                        // The first page creates and attaches the adapter; later pages are
                        // appended to the same adapter so earlier rows stay on screen.
                        if (adapter == null) {
                            adapter = new AdapterItemInfoNew(ActivityChartList.this, itemss, "chartList");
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
        protected void onPostExecute(Void param){}
    }

    /**
     * Returns up to ten Item rows for the next page and advances OFFSET and the loading flag as a
     * side effect. The category name is first turned into its id, and that id is used in every
     * transaction query. For type "profit" the id is matched against fromcategory and fromName
     * against category; for any other type the two columns are swapped.
     */
    private ArrayList<Item> CopyTransactionToArray(Context context, String name, String fromName, String data, String dataTo, String type) {
        // Logs the filter values passed in for this load.
        Log.d("DSADAS", name + " - " + fromName + " - " + data + " - " + dataTo + " - " + type);
        String c_category, ncur;
        String icon = "", selectName_ID = "";
        String iconFromcategory = "";
        int bg = 0;
        int bgFromcategory = 0;
        int lim = 0;
        int limConst = 0;



        ArrayList<Item> itemss = new ArrayList<>();

        SQLiteDatabase db;
        String[] selectionArgs;
        String[] selectionArgsCategory;
        String[] selectionArgsProfit;

            db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
            selectionArgsCategory = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), name, "0"};
            // Rows with status "0" are skipped; if several rows match, the id from the last one is
            // kept, and if none match selectName_ID stays empty.
            Cursor cCategory = db.rawQuery("select id from tb_category where login = ? and name = ? and status != ?", selectionArgsCategory);
            if (cCategory.moveToFirst()) {
                do {
                    c_category = cCategory.getString(0);
                    selectName_ID = c_category;
                } while (cCategory.moveToNext());
            }
            cCategory.close();

            // The two argument arrays hold the same values; the parameter order follows the
            // queries below: login, then one LIKE pattern or two BETWEEN bounds, then the selected
            // id, then fromName if given, then status "1".
            if(fromName.equals("")){
                if(selectDateTo.equals("")) {
                    // Wrapping the date in % makes LIKE match any stored date text that contains
                    // it.
                    selectionArgsProfit = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "%" + data + "%", selectName_ID, "1"};
                    selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "%" + data + "%", selectName_ID, "1"};
                } else {
                    selectionArgsProfit = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, dataTo, selectName_ID, "1"};
                    selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, dataTo, selectName_ID, "1"};
                }
            } else {
                if(selectDateTo.equals("")) {
                    selectionArgsProfit = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "%" + data + "%", selectName_ID, fromName, "1"};
                    selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "%" + data + "%", selectName_ID, fromName, "1"};
                } else {
                    selectionArgsProfit = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, dataTo, selectName_ID, fromName, "1"};
                    selectionArgs = new String[] {ActivityWelcom.app.get_USER_ACCOUNT_ID(), data, dataTo, selectName_ID, fromName, "1"};
                }
            }
            Cursor c = null;
        // Reset so this page's rows are added at positions 0, 1, 2 and so on of a new list.
        count = 0;

        if (type.equals("profit")) {
            if (fromName.equals("")) {
                if (selectDateTo.equals("")) {
                    // The full match count goes into limConst for the end-of-data check, and lim
                    // is capped at 10 to set the page size.
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data LIKE ? and fromcategory = ? and status = ?", selectionArgsProfit);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    // Newest rows come first, ordered by date and then time, so the LIMIT/OFFSET
                    // pages stay in a stable order between loads.
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data LIKE ? and fromcategory = ? and status = ? ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgsProfit);
                } else {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data BETWEEN ? and ? and fromcategory = ? and status = ?", selectionArgsProfit);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data BETWEEN ? and ? and fromcategory = ? and status = ? ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgsProfit);
                }
            } else {
                if (selectDateTo.equals("")) {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data LIKE ? and fromcategory = ? and category = ? and status = ?", selectionArgsProfit);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data LIKE ? and fromcategory = ? and category = ? and status = ? ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgsProfit);
                } else {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data BETWEEN ? and ? and fromcategory = ? and category = ? and status = ?", selectionArgsProfit);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data BETWEEN ? and ? and fromcategory = ? and category = ? and status = ? ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgsProfit);
                }
            }
        } else {
            // Non-profit branches put the selected id on category and fromName on fromcategory,
            // which is the reverse of the profit branches above.
            if (fromName.equals("")) {
                if (selectDateTo.equals("")) {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data LIKE ? and category = ? and status = ?", selectionArgs);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data LIKE ? and category = ? and status = ?  ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgs);
                } else {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data BETWEEN ? and ? and category = ? and status = ?", selectionArgs);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data BETWEEN ? and ? and category = ? and status = ?  ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgs);
                }
            } else {
                if (selectDateTo.equals("")) {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data LIKE ? and category = ? and fromcategory = ? and status = ?", selectionArgs);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data LIKE ? and category = ? and fromcategory = ? and status = ?  ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgs);
                } else {
                    Cursor c1 = db.rawQuery("select count(id) from tb_transaction where login = ? and data BETWEEN ? and ? and category = ? and fromcategory = ? and status = ?", selectionArgs);
                    if (c1.moveToFirst()) {
                        lim = c1.getInt(0);
                        limConst = lim;
                    }
                    c1.close();
                    if (lim >= 10) {
                        lim = 10;
                    }
                    c = db.rawQuery("select category, subcategory, fromcategory, value, currency, data, uid, type from tb_transaction where login = ? and data BETWEEN ? and ? and category = ? and fromcategory = ? and status = ?  ORDER BY data DESC, time DESC LIMIT " + lim + " OFFSET " + OFFSET, selectionArgs);
                }
            }
        }

            // An empty page leaves OFFSET and the loading flag unchanged.
            if (c.moveToFirst()) {
                try {
                    do {
                        db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
                        // Each row needs two category lookups for icon and colour; when a lookup
                        // finds nothing, the values from the previous row, or the initial empty
                        // string and 0, are used again.
                        Cursor c3 = db.rawQuery("select icon, color from tb_category where id = ?", new String[]{c.getString(0)});
                        if (c3.moveToFirst()) {
                            icon = c3.getString(0);
                            bg = c3.getInt(1);
                        }
                        c3.close();

                        Cursor c4 = db.rawQuery("select icon, color from tb_category where id = ?", new String[]{c.getString(2)});
                        if (c4.moveToFirst()) {
                            iconFromcategory = c4.getString(0);
                            bgFromcategory = c4.getInt(1);
                        }
                        c4.close();

                        // The currency code in column 4 becomes a symbol that may hold HTML
                        // entities, so Html.fromHtml decodes it before it is appended to the
                        // amount.
                        ncur = ActivityWelcom.getCurrencyChar(c.getString(4));
                        // Column order used here: 0 category, 1 subcategory, 2 fromcategory, 3
                        // value, 4 currency, 5 data, 6 uid, 7 type; the value is formatted with 2
                        // decimals, and icon names are resolved to mipmap resource ids.
                        itemss.add(count, new Item(HomeScreen.GetNameFromID(context, c.getString(0)),
                                HomeScreen.GetNameFromID(context, c.getString(2)),
                                HomeScreen.DoubleToString(c.getDouble(3), 2) + " " + Html.fromHtml(ncur),
                                c.getString(1),
                                c.getString(7),
                                c.getString(5),
                                c.getString(6),
                                "",
                                context.getResources().getIdentifier(icon, "mipmap", "ru.rallator.procoins.app"),
                                bgFromcategory,
                                context.getResources().getIdentifier(iconFromcategory, "mipmap", "ru.rallator.procoins.app"),
                                bg));
                        i++;
                        count++;
                    } while (c.moveToNext());
                } finally {
                    c.close();
                    // OFFSET grows by the page size even when fewer rows came back, but the i
                    // check below stops paging first in that case.
                    OFFSET += lim;
                    // Stop paging once every matching row has been loaded
                    if (i == limConst) {
                        loading = true;
                    } else {
                        loading = false;
                    }
                }
            } else {
                c.close();
            }

        return itemss;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelectReturn = false;
        switch (item.getItemId()) {
            // The Up arrow closes this screen the same way Back does, instead of going to a parent
            // activity.
            case android.R.id.home:
                finish();
                itemSelectReturn = true;
                break;

            default:
                itemSelectReturn = super.onOptionsItemSelected(item);
                break;
        }

        return itemSelectReturn;
    }
}
