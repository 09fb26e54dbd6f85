/*
 * Shows the saved currencies as a vertical list the user can drag to reorder, then writes the new
 * order back to the database on leaving. onCreate loads the rows from tb_exchangerate, sorted by
 * position, into the list adapter and attaches an ItemTouchHelper for dragging. The adapter
 * reports each reordering through onNoteListChanged, which keeps the char codes in their current
 * on-screen order in nameItem. Back, Up or the check menu item save that order and close the
 * screen, then send message 2 to ActivityCurrency.h when that handler is set.
 */
package ru.rallator.procoins.app.Order;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Order.Helper.OnCustomerListChangedListenerCurrency;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.Order.Helper.SimpleItemTouchHelperCallback;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.Currency.ActivityCurrency;
import ru.rallator.procoins.app.Settings.Currency.Item.Item;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityOrderCurrency extends AppCompatActivity
        implements OnStartDragListener, OnCustomerListChangedListenerCurrency {

    /**
     * Created in onCreate; onStartDrag depends on it, so drags can only begin after onCreate has
     * run.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Char codes in the order last reported by the adapter; stays empty until the first reorder,
     * so closing without dragging writes nothing.
     */
    private List<String> nameItem=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_currency);

        // A smallest width of 600dp or more locks landscape; anything narrower, such as 360dp,
        // locks portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title=(TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        final ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_order_category));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // This activity is passed both as the drag starter and as the list-change listener, so the
        // adapter can call onStartDrag and onNoteListChanged.
        RecyclerListAdapterCurrency adapter = new RecyclerListAdapterCurrency(
                this,
                this,
                WriteBDtoArray(),this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lvCurrency);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The callback wraps the same adapter, so the adapter receives the move events and then
        // reports the new order back here.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
    /**
     * Builds the list items from tb_exchangerate in ascending position order, using the app
     * resources for display names.
     */
    private  List<Item> WriteBDtoArray(){
        List<Item> mData = new ArrayList<>();

        Cursor c = ActivityWelcom.app.get_DB_Helper().getReadableDatabase().rawQuery("select name, position from tb_exchangerate " +" ORDER BY position ASC",null);
        if (c.moveToFirst()) {
            try {
                do {
                    // currencyCharCode and currencyName are read as parallel arrays: the name at
                    // index i belongs to the code at index i.
                    final String[] aCurrencyCharCode = getResources().getStringArray(R.array.currencyCharCode);
                    final String[] aCurrencyName = getResources().getStringArray(R.array.currencyName);

                    for (int i = 0; i< aCurrencyCharCode.length; i++) {
                        // A row whose code is in neither array adds no item, and a code listed
                        // twice adds two; with code "EUR" at index 2, the item gets
                        // currencyName[2], "EUR" and that row's position.
                        if (aCurrencyCharCode[i].equals(c.getString(0))) {
                            mData.add(new Item(aCurrencyName[i], "", c.getString(0), c.getString(1)));
                        }
                    }
                }while (c.moveToNext());
            }
            finally {
                c.close();
            }
        }
        else
            c.close();
        return mData;
    }

    /**
     * Writes each list index as the position of the currency with that name, so ["B", "A"] gives B
     * position 0 and A position 1; rows left out of the list keep their old position.
     */
    private void UpdateOrder(List<String> array) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        for (int i=0;i<array.size();i++){
            Log.d("ASDASD",array.get(i));
        String[] selectionArgs = {array.get(i)};
        // Each row is updated and committed in its own transaction, so a failure partway leaves
        // earlier rows already saved.
        db.beginTransactionNonExclusive();
        try {
            // The one ContentValues object is reused for every row, so it is cleared first and
            // never carries an old value over.
            cv.clear();
            cv.put("position", i);
            db.update("tb_exchangerate", cv, "name = ?", selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_order_category, menu);
        return true;
    }
    /**
     * Saves the reported order, then finishes the activity, so every exit path in this class
     * stores the order before closing.
     */
    private void SaveAndClose(){
        if (nameItem != null) {
            UpdateOrder(nameItem);
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; SaveAndClose's finish() closes the screen instead.
        SaveAndClose();
        if (ActivityCurrency.h!=null){
            ActivityCurrency.h.sendEmptyMessage(2);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc;
        switch (item.getItemId()) {
            case android.R.id.home:
                SaveAndClose();
                if (ActivityCurrency.h!=null){
                    ActivityCurrency.h.sendEmptyMessage(2);
                }
                rc = true;
                break;
            case R.id.menu_check:
                SaveAndClose();
                if (ActivityCurrency.h!=null){
                    ActivityCurrency.h.sendEmptyMessage(2);
                }
                rc = true;
                break;
            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }
        return rc;
    }

    /**
     * Called by the adapter so that touching a row can start dragging it directly.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rebuilds nameItem from the adapter's whole list, so only the most recent order is kept and
     * later saved.
     */
    @Override
    public void onNoteListChanged(ArrayList<Item> customers) {
        nameItem.clear();
        for(Item customer : customers){
            nameItem.add(customer.charCode);
        }
    }
}
