/*
 * Reorder screen that shows purse and target category lists and stores the chosen order in
 * tb_category when it closes. The fragments fill static idItem lists. SaveAndClose turns each list
 * into position updates through UpdateOrder, then posts messages to the home-screen fragment and
 * the targets activity when their static handlers are set, and finishes. Back, up and the check
 * item all route through that save.
 */
package ru.rallator.procoins.app.Order;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.main.fragment.FragmentHomeScreen;

public class ActivityOrderTargets extends ProCoinsAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_targets);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        title.setText(getResources().getString(R.string.title_activity_activity_order_category));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Fragments are added only when there is no saved state, because on recreation the
        // fragment manager restores the ones it already holds.
        if (savedInstanceState == null) {
            RecyclerPurse recyclerPurse = new RecyclerPurse();
            getSupportFragmentManager().beginTransaction().add(R.id.content_purse, recyclerPurse).addToBackStack(null).commit();

            RecyclerTargets recyclerTargets = new RecyclerTargets();
            getSupportFragmentManager().beginTransaction().add(R.id.content_targets, recyclerTargets).addToBackStack(null).commit();
        }
    }

    /**
     * Each id's index becomes its position; for example [t4, t1] give t4 position 0 and t1
     * position 1. Unlike the home-screen variant, the filter matches any status other than "0",
     * passed as the third bind argument, and data_up is left unchanged. The updates share one
     * transaction, which is committed only if the loop finishes without throwing.
     */
    private void UpdateOrder(List<String> nameItem) {
        SQLiteDatabase db_sqlite = DBHelper.getInstance(this).getWritableDatabase();
        ContentValues cVal = new ContentValues();

        int size = nameItem.size();

        db_sqlite.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                String rowId = nameItem.get(i);
                String sid = User.getInstance(this).getUser().getId();
                String[] value = {rowId, sid, "0"};
                cVal.clear();
                cVal.put("position", i);
                db_sqlite.update("tb_category", cVal, "id = ? and login = ? and status != ?", value);
            }
            db_sqlite.setTransactionSuccessful();
        } finally {
            db_sqlite.endTransaction();
        }
    }

    /**
     * Reads four static lists although only the purse and targets fragments are added here. The
     * expense and debt lists hold whatever their fragments appended earlier in the process, and
     * they are written too when non-null.
     */
    private void SaveAndClose() {
        if (RecyclerPurse.idItem != null) {
            UpdateOrder(RecyclerPurse.idItem);
        }
        if (RecyclerExpense.idItem != null) {
            UpdateOrder(RecyclerExpense.idItem);
        }
        if (RecyclerDebt.idItem != null) {
            UpdateOrder(RecyclerDebt.idItem);
        }
        if (RecyclerTargets.idItem != null) {
            UpdateOrder(RecyclerTargets.idItem);
        }

        // Each handler is a static field that can be null when its screen is not alive, so a
        // message is sent only when the field is set. FragmentHomeScreen gets what 2 with arg1 -1
        // and arg2 1.
        if (FragmentHomeScreen.h != null) {
            Message msg = FragmentHomeScreen.h.obtainMessage(2, -1, 1);
            FragmentHomeScreen.h.sendMessage(msg);
        }

        // ActivityTargets receives two messages in this order: what 0 with arg1 0, then what 1
        // with arg1 1.
        if (ActivityTargets.h != null) {
            Message msg = ActivityTargets.h.obtainMessage(0, 0, 0);
            ActivityTargets.h.sendMessage(msg);
            Message msg1 = ActivityTargets.h.obtainMessage(1, 1, 0);
            ActivityTargets.h.sendMessage(msg1);
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_activity_order_category, menu);
        return true;
    }

    /**
     * Back saves and finishes instead of popping the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        SaveAndClose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow and the check item follow the same save-and-finish path.
        if (id == android.R.id.home) {
            SaveAndClose();
            return true;
        }

        if (id == R.id.menu_check) {
            SaveAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
