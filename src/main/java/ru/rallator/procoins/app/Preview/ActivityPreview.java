/*
 * Shows one transaction read-only, found by the uid from the intent or from saved state, together
 * with the currency to display it in. Each onResume re-reads the row from tb_transaction and
 * refills every view, so changes made in the edit screen opened from the menu appear on return.
 * Category names, icons and colours come from MyApplication.GetParamCategory, photos from
 * tb_photo, and the description is split into list lines. item_id and currency are the only state
 * kept across recreation.
 */
package ru.rallator.procoins.app.Preview;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Preview.Item.AdapterItemPreview;
import ru.rallator.procoins.app.Charts.Items.Item;
import ru.rallator.procoins.app.Preview.Photo.AdapterPhoto;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.operation.ActivityOperationCreate;

public class ActivityPreview extends ProCoinsAppCompatActivity {

    private TextView tvCategory;
    private TextView tvFromcategory;
    private TextView tvSubcategory;
    private TextView tvLabelDescription;
    private TextView tvData;
    private TextView tvTime;
    private TextView tvCurrency;
    private TextView tvPhotoLabel;
    private TextView tvValue;
    private TextView tvType;

    private ImageView ivIcon;
    private ImageView ivDate;
    private ImageView ivIconCategory;

    private ListView lvPreview;
    private RecyclerView rvImage;

    /**
     * Lines built from the description; cleared and refilled on each initTransaction call.
     */
    private ArrayList<Item> itemArray = new ArrayList<>();

    /**
     * Uid of the shown transaction. It is read in onCreate, saved and restored under the key
     * "item_id", and passed to the edit screen.
     */
    private String item_id;
    /**
     * Currency code the amount is shown in; it decides whether value_currency or value is
     * displayed.
     */
    private String currency;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Installs a VM policy built with no detections enabled, replacing whatever VM policy the
        // process had.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        tvTitle.setText(getResources().getString(R.string.title_activity_activity_preview));

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Saved state takes precedence over the intent extras.
        if (savedInstanceState != null)
        {
            item_id = savedInstanceState.getString("item_id");
            currency = savedInstanceState.getString("currency");
        }
        else
        {
            item_id = getIntent().getStringExtra("item_id");
            currency = getIntent().getStringExtra("currency");
        }

        tvCategory = (TextView)findViewById(R.id.tv_category);
        tvFromcategory= (TextView)findViewById(R.id.tv_fromcategory);
        tvSubcategory = (TextView)findViewById(R.id.tv_subcategory);
        tvLabelDescription = (TextView) findViewById(R.id.tv_description);
        tvData = (TextView)findViewById(R.id.tv_date);
        tvTime= (TextView)findViewById(R.id.tv_time);
        tvValue = (TextView)findViewById(R.id.tv_value);
        tvPhotoLabel = (TextView) findViewById(R.id.tv_photo_label);
        tvType = (TextView)findViewById(R.id.tv_type);
        tvCurrency = (TextView)findViewById(R.id.tv_currency);

        lvPreview = (ListView)findViewById(R.id.lv_preview);

        ivIcon = (ImageView)findViewById(R.id.iv_icon);
        ivIconCategory =(ImageView)findViewById(R.id.iv_icon_category);
        ivDate = (ImageView)findViewById(R.id.iv_date);
        rvImage = (RecyclerView) findViewById(R.id.rv_image);



        // Photos scroll horizontally. Fixed size tells RecyclerView that adapter changes do not
        // alter its own dimensions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImage.setLayoutManager(layoutManager);
        rvImage.setHasFixedSize(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the screen each time the activity
        // returns to the foreground, including after editing.
        initTransaction();
    }


    /**
     * Fills every view from the current database row. It relies on item_id and currency having
     * been set in onCreate.
     */
    private void initTransaction()
    {
        ItemTransaction item = getTransaction(item_id);

        ItemCategory CC = MyApplication.GetParamCategory(this, item.getCATEGORY());
        ItemCategory CF = MyApplication.GetParamCategory(this, item.getFROMCATEGORY());

        tvCategory.setText(CC.NAME);
        tvSubcategory.setText(item.getSUBCATEGORY());
        tvFromcategory.setText(CF.NAME);
        // Shows value_currency when the screen currency equals the transaction currency, otherwise
        // value. Example: a 10 USD operation viewed in USD shows 10 from value_currency; viewed in
        // another currency it shows T.value.
        tvValue.setText(MyApplication.DoubleToString((currency.equals(item.getCURRENCY())) ? item.getVALUE_CURRENCY() : item.getVALUE(), 2, currency));
        tvCurrency.setText(CurrencyManager.getInstance().getSymbol(currency));
        // The label depends on the type. A purse operation whose source is a debt category and
        // whose target is an expense category gets its own debt label. Both debt_child types show
        // the percent label when the target category's ID is empty.
        if (item.getTYPE().equals("purse")) {

            if (CF.TYPE.equals("debt") & CC.TYPE.equals("expense"))
                tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt4));
            else
                tvType.setText(getResources().getText(R.string.activity_lenta_toolbar3));
        }
        else if (item.getTYPE().equals("profit"))
            tvType.setText(getResources().getText(R.string.activity_lenta_toolbar2));
        else if (item.getTYPE().equals("debt_purse"))
            tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt3));
        else if (item.getTYPE().equals("debt_profit"))
            tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt3));
        else if (item.getTYPE().equals("debt_child_profit"))
            tvType.setText(TextUtils.isEmpty(CC.ID) ? getResources().getText(R.string.removal_transaction_debt_percent_it) : getResources().getText(R.string.activity_info_transaction_dialog_debt));
        else if (item.getTYPE().equals("debt_child_purse"))
            tvType.setText(TextUtils.isEmpty(CC.ID) ? getResources().getText(R.string.removal_transaction_debt_percent_it) : getResources().getText(R.string.activity_info_transaction_dialog_debt));
        else if (item.getTYPE().equals("transfer"))
            tvType.setText(getResources().getText(R.string.transfer));
        tvData.setText(MyApplication.GetDateName(this, item.getDATA(), new int[]{1, 1, 1}, true, false));
        tvTime.setText(MyApplication.getHour(item.getTIME())+":"+MyApplication.getMinute(item.getTIME()));

        AdapterPhoto ap = new AdapterPhoto(this, SearchPhoto(item.getID()));
        rvImage.setAdapter(ap);
        // The "no photos" label is visible only when the photo adapter is empty.
        tvPhotoLabel.setVisibility(ap.getItemCount() != 0 ? View.GONE : View.VISIBLE);

        TranslateDescription(item.getDESCRIPTION());

        // The source category icon sits on a badge filled with the category colour. The two
        // gradient stops are equal, giving a flat fill, and the 200 px corner radius rounds the
        // rectangle.
        ivIcon.setImageResource(getApplication().getResources().getIdentifier(CF.ICON, "drawable", "ru.rallator.procoins.app"));
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {CF.COLOR,CF.COLOR});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(200f);
        ivIcon.setBackgroundDrawable(gd);


        ivIconCategory.setImageResource(getApplication().getResources().getIdentifier(CC.ICON, "drawable", "ru.rallator.procoins.app"));
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {CC.COLOR,CC.COLOR});
        gd1.setShape(GradientDrawable.RECTANGLE);
        gd1.setCornerRadius(200f);
        ivIconCategory.setBackgroundDrawable(gd1);

        ivIconCategory.setImageResource(getApplication().getResources().getIdentifier(CC.ICON, "drawable", "ru.rallator.procoins.app"));
        // The date badge uses the theme colour instead of a category colour.
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {getResources().getColor(R.color.theme_color),getResources().getColor(R.color.theme_color)});
        gd2.setShape(GradientDrawable.RECTANGLE);
        gd2.setCornerRadius(200f);
        ivDate.setBackgroundDrawable(gd2);

        AdapterItemPreview adapter = new AdapterItemPreview(getApplication(), itemArray);
        // The description heading is hidden when the description produced no lines.
        tvLabelDescription.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        lvPreview.setAdapter(adapter);

    }

    // Splits the description on ';' into separate preview lines
    private void TranslateDescription(String description)
    {
        // Each ';' ends a line, and the final character closes the last one. So "a;b" gives a and
        // b, "a;" gives only a, and ";;a" gives two empty lines and then a. A null or empty
        // description leaves the list empty.
        itemArray.clear();
        if (!TextUtils.isEmpty(description)) {
            String tx = "";

            for (int i = 0; i < description.length(); i++) {

                if (description.substring(i, i + 1).equals(";")) {
                    tx = tx + "";
                    itemArray.add(new Item(tx, "", ""));
                    tx = "";
                } else {
                    if (i != description.length() - 1)
                        tx = tx + description.substring(i, i + 1);
                    else {
                        tx = tx + description.substring(i, i + 1);
                        tx = tx + "";
                        itemArray.add(new Item(tx, "", ""));
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // Returning true makes the inflated edit menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                finish();

                return true;
            case R.id.menu_edit:
                // Opens the edit screen for the same uid and currency. On return, onResume reloads
                // this screen.
                startActivity(ActivityOperationCreate.getInstanceEdit(this, item_id, currency,0,0,0,0));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the keys written by onSaveInstanceState. This runs after onCreate has already
        // taken them from the same bundle, and before onResume.
        item_id = savedInstanceState.getString("item_id");
        currency = savedInstanceState.getString("currency");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so both values travel in the bundle that onCreate and
        // onRestoreInstanceState read.
        outState.putString("item_id", item_id);
        outState.putString("currency", currency);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads one transaction by uid and returns null when no row matches. With rounding enabled in
     * Settings, both amounts are rounded to whole units in SQL.
     */
    private ItemTransaction getTransaction(String item_id){
        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();
        String[] args = {item_id};

        Cursor c = db.rawQuery("select T.login, T.type, T.category, T.fromcategory, T.subcategory, " +
                ((!Settings.Companion.getInstance(this).isRound()) ? "T.value" : "ROUND(T.value, 0)") + ", " +
                ((!Settings.Companion.getInstance(this).isRound()) ? "T.value_currency" : "ROUND(T.value_currency, 0)") +
                ", T.currency, T.description, T.period, T.iteration, T.image_uri, T.uid, T.data, T.time from tb_transaction AS T " +
                "where T.uid = ?", args);

        ItemTransaction item = null;

        if (c.moveToFirst()) {
            // Columns are passed out of select order: index 13 and 14 are date and time, and 12 is
            // the uid given near the end. Status is fixed at 1, and the subcategory id is resolved
            // through MyApplication.getSubcategory.
            item = new ItemTransaction(c.getString(0),c.getString(1),c.getString(2),c.getString(3),MyApplication.getSubcategory(this, c.getString(4)),c.getDouble(5), c.getDouble(6), c.getString(7), c.getString(8), 1, c.getInt(9), c.getString(10), c.getString(11), c.getString(13),c.getString(14), "", "", "", c.getString(12), "");
        }
        c.close();

        return item;
    }

    /**
     * Collects the URIs of photos with status 1 that are linked to this transaction id and belong
     * to the current user, in cursor order.
     */
    private List<String> SearchPhoto(String id) {
        List<String> imageEncoded = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getInstance(this).getReadableDatabase();

        final Cursor cursor = db.rawQuery("select uri from tb_photo where login = ? and status = 1 and id_name = ?", new String[]{User.getInstance(this).getUser().getId(), id});
        if (cursor.moveToFirst())
            do {
                imageEncoded.add(cursor.getString(0));
            } while (cursor.moveToNext());

        cursor.close();

        return imageEncoded;
    }
}
