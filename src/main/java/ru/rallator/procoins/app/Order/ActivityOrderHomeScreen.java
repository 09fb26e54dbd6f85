/*
 * Hosts four category-reordering fragments (profit, purse, expense, debt) and, when the user
 * leaves, writes the order each fragment collected into tb_category. The fragments report
 * reordered ids into their static idItem lists. SaveAndClose reads those lists and hands each one
 * to UpdateOrder, then sends a MainEvent through DatabaseChangeEvent before finishing. Back, the
 * up arrow and the check menu item each end in that same save path.
 */
package ru.rallator.procoins.app.Order;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class ActivityOrderHomeScreen extends ProCoinsAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_home_screen);
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        title.setText(getResources().getString(R.string.title_activity_activity_order_category));

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // restores the ones already added and adding again would put duplicates into the same
        // containers.
        if (savedInstanceState == null) {
            RecyclerProfit recyclerProfit = new RecyclerProfit();
            // Each add goes on the back stack, but onBackPressed is overridden below, so the back
            // key saves and finishes instead of popping these entries.
            getSupportFragmentManager().beginTransaction().add(R.id.content_profit, recyclerProfit).addToBackStack(null).commit();

            RecyclerPurse recyclerPurse = new RecyclerPurse();
            getSupportFragmentManager().beginTransaction().add(R.id.content_purse, recyclerPurse).addToBackStack(null).commit();

            RecyclerExpense recyclerExpense = new RecyclerExpense();
            getSupportFragmentManager().beginTransaction().add(R.id.content_expense, recyclerExpense).addToBackStack(null).commit();

            RecyclerDebt recyclerDebt = new RecyclerDebt();
            getSupportFragmentManager().beginTransaction().add(R.id.content_debt, recyclerDebt).addToBackStack(null).commit();
        }
    }

    /**
     * Writes each id's list index into its position column, limited to rows of the current login
     * whose status is 1; for example ids [c7, c2, c9] get positions 0, 1 and 2. All updates share
     * one transaction: if any update throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the whole batch back. An empty list opens and commits an empty
     * transaction.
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
                String[] value = {rowId, sid};
                cVal.clear();
                cVal.put("position", i);
                // data_up is reset to an empty string on every reordered row, together with the
                // new position.
                cVal.put("data_up", "");
                db_sqlite.update("tb_category", cVal, "id = ? and login = ? and status = 1", value);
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
     * Each non-null list is written in its own transaction, so an exception while writing one list
     * leaves the lists before it committed and stops the rest, including the event and finish. The
     * change event goes out only after all four writes, so subscribers see the stored order.
     */
    private void SaveAndClose() {
        if (RecyclerProfit.idItem != null) {
            UpdateOrder(RecyclerProfit.idItem);
        }
        if (RecyclerPurse.idItem != null) {
            UpdateOrder(RecyclerPurse.idItem);
        }
        if (RecyclerExpense.idItem != null) {
            UpdateOrder(RecyclerExpense.idItem);
        }
        if (RecyclerDebt.idItem != null) {
            UpdateOrder(RecyclerDebt.idItem);
        }
        // Subscribers of the DatabaseChangeEvent singleton receive an event built with updateAll
        // set to true, before this activity finishes.
        MainEvent.Builder builder = MainEvent.newBuilder().updateAll(true);
        DatabaseChangeEvent.getInstance().onChange(builder.build());
        finish();
    }

    /**
     * Back does not pop the fragment back stack here; it saves the order and finishes.
     */
    @Override
    public void onBackPressed() {
        SaveAndClose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow and the check item take the same save-and-finish path as the back key.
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
