/*
 * Shows every active category of the current account as an expandable group, with that category's
 * active subcategories as its children. onCreate sets the orientation and toolbar, then
 * WriteBDtoArray fills listDataHeader and listDataChild, and only after that is the adapter built
 * over those same collections. Back and the toolbar's Up arrow both just finish the activity.
 */
package ru.rallator.procoins.app.InfoSubcategory;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ru.rallator.procoins.app.InfoSubcategory.Item.AdapterItemInfo;
import ru.rallator.procoins.app.InfoSubcategory.Item.ItemInfo;
import ru.rallator.procoins.app.InfoSubcategory.Item.ItemInfoChild;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityInfoSubcategory extends AppCompatActivity {
    private AdapterItemInfo adapter;
    private ArrayList<ItemInfo> listDataHeader = new ArrayList<>();
    /**
     * Each key is the same ItemInfo instance that was added to listDataHeader, so a group's
     * children are found through that header object.
     */
    private HashMap<ItemInfo, ArrayList<ItemInfoChild>> listDataChild = new HashMap<>();

    private ExpandableListView lv_item_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_subcategory);

        // Screens with a smallest width of 600dp or more are locked to landscape, all others to
        // portrait.
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();

        title.setText(getResources().getString(R.string.title_activity_activity_subcategory));

        // The title is shown in the toolbar's own TextView, so the default title is hidden. The Up
        // arrow it enables is handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        lv_item_info = (ExpandableListView) findViewById(R.id.lv_item_info);

        Context context = getApplication();
        // The collections must be filled before the adapter is created, because the adapter
        // receives these same list and map.
        WriteBDtoArray(context);

        adapter = new AdapterItemInfo(this, listDataHeader, listDataChild);

        lv_item_info.setAdapter(adapter);

        lv_item_info.setTextFilterEnabled(true);
    }

    /**
     * Runs one category query sorted by name, then one subcategory query per category. Rows with
     * status "0" are left out at both levels. countItem always equals the child list's size.
     */
    private void WriteBDtoArray(Context context) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        String[] arg = {ActivityWelcom.app.get_USER_ACCOUNT_ID(), "0"};
        Cursor c = db.rawQuery("select id, name, icon, color from tb_category where login = ? and status != ? ORDER BY name ASC", arg);

        int count = 0;
        if (c.moveToFirst()) {
            // The finally block closes the outer cursor even if an inner query or resource lookup
            // throws. The else branch closes it when there are no categories.
            try {
                do {
                    int countItem = 0;

                    final ArrayList<ItemInfoChild> array = new ArrayList<>();
                    String[] argDebt = {ActivityWelcom.app.get_USER_ACCOUNT_ID(), c.getString(0), "0"};
                    Cursor c4 = db.rawQuery("select id, name from tb_subcategory where login = ? and category = ? and status != ?", argDebt);
                    if (c4.moveToFirst()) {
                        do {
                            array.add(new ItemInfoChild(c4.getString(1), c4.getString(0)));
                            countItem++;
                        } while (c4.moveToNext());
                    }
                    c4.close();

                    // The icon column holds a mipmap resource name, which is resolved to an id in
                    // the app package. getIdentifier returns 0 when no resource has that name.
                    listDataHeader.add(new ItemInfo(c.getString(1), c.getString(0), c.getString(0), countItem, context.getResources().getIdentifier(c.getString(2), "mipmap", "ru.rallator.procoins.app"), c.getInt(3)));
                    // count is the index of the header just added, so get(count) returns that
                    // header.
                    listDataChild.put(listDataHeader.get(count), array);
                    count++;
                } while (c.moveToNext());
            } finally {
                c.close();
            }
        } else c.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The toolbar's Up arrow closes the activity just as Back does. Any other item goes to
            // the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
