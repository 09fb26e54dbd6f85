/*
 * Lets the user drag saved templates into a new order and writes that order to tb_template on
 * exit. onCreate loads templates through WriteBDtoArray into a drag-enabled adapter. The adapter
 * reports each new order through onNoteListChanged, which keeps nameItem as the current id list,
 * and drags start through onStartDrag on the current ItemTouchHelper. The static handler h lets
 * other screens ask this activity to refresh its placeholder or reload the list. Leaving by back,
 * up or the check item saves through UpdateOrder, rebuilds shortcuts, finishes and then signals
 * ActivityMain.
 */
package ru.rallator.procoins.app.Order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Components.shortcuts.Shortcuts;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Order.Helper.OnCustomerListChangedListenerTemplate;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.Order.Helper.SimpleItemTouchHelperCallback;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.ActivityMain;

public class ActivityOrderTemplate extends ProCoinsAppCompatActivity implements OnCustomerListChangedListenerTemplate, OnStartDragListener {
    /**
     * Replaced when handler message 1 rebuilds the adapter, so onStartDrag uses the helper bound
     * to the current adapter.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Ids in the order the adapter last reported; it stays empty until the first reorder, in which
     * case saving writes nothing.
     */
    private List<String> nameItem = new ArrayList<>();
    /**
     * Static so other classes can post to this screen; it is null until an instance sets it and is
     * cleared again in onDestroy.
     */
    public static Handler h;
    /**
     * Instance copy of the handler, kept so onDestroy can drop its own pending messages and check
     * whether the static h still points to it.
     */
    private Handler ownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_template);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_order_category));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.lvCurrency);
        // The activity is passed twice, once as the list-change listener and once as the drag
        // starter.
        final RecyclerListAdapterTemplate recyclerListAdapter = new RecyclerListAdapterTemplate(WriteBDtoArray(), this, this);
        recyclerView.setAdapter(recyclerListAdapter);

        View addCategoryEmpty = findViewById(R.id.empty_category);
        // The placeholder is visible only when no templates were loaded.
        if (recyclerListAdapter.getItemCount() == 0) {
            addCategoryEmpty.setVisibility(View.VISIBLE);
        } else {
            addCategoryEmpty.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, recyclerListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // 0: refresh the empty placeholder, 1: reload templates from the database
        h = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        View addCategoryEmpty = findViewById(R.id.empty_category);
                        if (recyclerView.getAdapter().getItemCount() == 0) {
                            addCategoryEmpty.setVisibility(View.VISIBLE);
                        } else {
                            addCategoryEmpty.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        List<ItemTemplate> itemTemplates = WriteBDtoArray();
                        // Builds a fresh adapter from the database. This local name shadows the
                        // onCreate adapter, so the touch helper is rebuilt for the new adapter.
                        RecyclerListAdapterTemplate recyclerListAdapter = new RecyclerListAdapterTemplate(itemTemplates, ActivityOrderTemplate.this, ActivityOrderTemplate.this);
                        recyclerView.setAdapter(recyclerListAdapter);
                        // The old helper is detached first so the RecyclerView is not driven by
                        // two helpers, one of them bound to the discarded adapter.
                        mItemTouchHelper.attachToRecyclerView(null);
                        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(ActivityOrderTemplate.this, recyclerListAdapter));
                        mItemTouchHelper.attachToRecyclerView(recyclerView);
                        break;
                }
            }
        };
    }

    /**
     * Joins each template to its transaction by uid, and that transaction to its category, to get
     * the category's icon name and color. Only templates of the current login with status 1 are
     * returned, sorted by position. The inner join drops templates whose transaction or category
     * row is missing. getIdentifier turns the icon name into a drawable id and gives 0 when no
     * drawable of that name exists.
     */
    private List<ItemTemplate> WriteBDtoArray() {
        List<ItemTemplate> model = new ArrayList<>();
        SQLiteDatabase db_sqlite = DBHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = db_sqlite.rawQuery("SELECT TM.id, TM.name, TM.position, C.icon, C.color FROM tb_template AS TM, tb_transaction AS T, tb_category AS C WHERE TM.login = ? AND TM.status = 1 and T.uid = TM.uid_transaction and C.id = T.category ORDER BY TM.position ASC", new String[]{User.getInstance(this).getUser().getId()});

        if (cursor.moveToFirst()) {
            do {
                int resource = ActivityOrderTemplate.this.getResources().getIdentifier(cursor.getString(3), "drawable", "ru.rallator.procoins.app");
                model.add(new ItemTemplate(cursor.getString(0), "", cursor.getString(1), "", cursor.getInt(2), 99, "", resource, cursor.getInt(4)));
            } while (cursor.moveToNext());
        }
        // An empty result skips the loop, and the method returns an empty list after closing the
        // cursor.
        cursor.close();
        return model;
    }

    /**
     * Position is the list index, so [x, y, z] become 0, 1 and 2. Rows are matched by id alone,
     * with no login or status filter. All updates share one transaction, and an exception before
     * setTransactionSuccessful rolls every update back.
     */
    private void UpdateOrder(List<String> nameItem) {
        SQLiteDatabase db_sqlite = DBHelper.getInstance(this).getWritableDatabase();
        ContentValues cVal = new ContentValues();
        int size = nameItem.size();

        db_sqlite.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                String rowId = nameItem.get(i);
                String[] value = {rowId};
                cVal.clear();
                cVal.put("position", i);
                db_sqlite.update("tb_template", cVal, "id = ?", value);
            }
            db_sqlite.setTransactionSuccessful();
        } finally {
            db_sqlite.endTransaction();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_activity_order_category, menu);
        return true;
    }

    /**
     * The field is initialized and only ever cleared, so the null check always passes and
     * UpdateOrder always runs. Shortcuts.init runs after the transaction has ended.
     */
    private void SaveAndClose() {
        if (nameItem != null) {
            UpdateOrder(nameItem);
        }
        new Shortcuts().init(ActivityOrderTemplate.this);

        finish();
    }

    @Override
    public void onBackPressed() {
        // finish only schedules the close, so the message to ActivityMain's handler is still sent
        // after the order has been saved.
        SaveAndClose();
        if (ActivityMain.h != null) {
            ActivityMain.h.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            SaveAndClose();
            if (ActivityMain.h != null) {
                ActivityMain.h.sendEmptyMessage(1);
            }
            return true;
        }

        if (id == R.id.menu_check) {
            SaveAndClose();
            if (ActivityMain.h != null) {
                ActivityMain.h.sendEmptyMessage(1);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the whole id list each time, so saving writes only the latest order reported by the
     * adapter.
     */
    @Override
    public void onNoteListChanged(ArrayList<ItemTemplate> newNotes) {
        nameItem.clear();
        for(ItemTemplate itemTemplate: newNotes){
            nameItem.add(itemTemplate.getId());
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Pending messages are dropped so none run against a destroyed activity. h is cleared only
     * when it still holds this instance's handler, so a newer instance's handler is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ownHandler.removeCallbacksAndMessages(null);
        if (h == ownHandler) {
            h = null;
        }
    }
}
