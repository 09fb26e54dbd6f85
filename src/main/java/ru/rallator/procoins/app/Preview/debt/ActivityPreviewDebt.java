/*
 * Shows one debt transaction, found by its uid, together with its child transactions, and lets the
 * user close or reopen it. onCreate reads item_id, currency and valueLeft from saved state or the
 * launching intent. It then calls getTransaction and then GetItemTransaction. That order is
 * required because the child rows are labelled with the parent's currency symbol. The parent
 * transaction fills the header views and icons, and the children feed an AdapterItemPreview list.
 * The button runs an open or close operation through SQLiteClasses, posts a MainEvent through
 * DatabaseChangeEvent, and finishes the activity.
 */
package ru.rallator.procoins.app.Preview.debt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Sets;

import java.util.ArrayList;

import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Other.SQLiteClasses;
import ru.rallator.procoins.app.Preview.Item.AdapterItemPreview;
import ru.rallator.procoins.app.Charts.Items.Item;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.CurrencyManager;
import ru.rallator.procoins.app.Units.singleton.DatabaseChangeEvent;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;
import ru.rallator.procoins.app.core.eventbus.MainEvent;

public class ActivityPreviewDebt extends ProCoinsAppCompatActivity {
    private TextView tvCategory, tvFromcategory, tvData, tvDataLow, tvValue, tvCurrency, tvType, tvDetail, tvPhone;
    private ImageView ivIcon, ivIconCategory, iv9;
    private Button btnDebtOpen;
    /**
     * When true, both queries wrap value columns in SQL ROUND(..., 0), so amounts come back as
     * whole units.
     */
    private boolean ROUND = Settings.Companion.getInstance(this).isRound();
    private ItemCategory categoryList, fromcategoryList;
    private ItemTransaction itemTransaction;
    private ArrayList<Item> itemArray = new ArrayList<>();
    private String phone = "";
    private int position = -1;
    private double valueLeft = 0;
    private String currency;
    private String item_id;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_debt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView tv_title_toolbar = findViewById(R.id.tv_title_toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        String head = getResources().getString(R.string.title_activity_activity_preview);
        tv_title_toolbar.setText(head);

        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);


        // Saved state takes precedence over the intent. Missing intent extras default to -1 for
        // pos and 0 for value_left.
        if (savedInstanceState != null) {
            item_id = savedInstanceState.getString("item_id");
            currency = savedInstanceState.getString("currency");
            position = savedInstanceState.getInt("pos");
            valueLeft = savedInstanceState.getDouble("value_left");
        } else {
            item_id = getIntent().getStringExtra("item_id");
            currency = getIntent().getStringExtra("currency");
            position = getIntent().getIntExtra("pos",-1);
            valueLeft = getIntent().getDoubleExtra("value_left",0);
        }

        tvCategory = findViewById(R.id.tv_category);
        tvFromcategory = findViewById(R.id.tv_fromcategory);
        tvData = findViewById(R.id.tv_date);
        tvDataLow = findViewById(R.id.tv_date_low);
        tvValue = findViewById(R.id.tv_value);
        tvCurrency = findViewById(R.id.tv_currency);
        tvType = findViewById(R.id.tv_type);
        tvDetail = findViewById(R.id.tv_detail);
        final ListView lvPreview = findViewById(R.id.lv_preview);
        tvPhone = findViewById(R.id.tv_phone);
        btnDebtOpen = findViewById(R.id.btn_debt_open);

        ivIcon = findViewById(R.id.iv_icon);
        ivIconCategory = findViewById(R.id.iv_icon_category);
        iv9 = findViewById(R.id.iv9);

        // getTransaction must come first: GetItemTransaction reads itemTransaction.getCURRENCY()
        // to label each child row.
        itemTransaction = getTransaction(item_id);
        itemArray = GetItemTransaction(item_id);
        // categoryList is looked up from the transaction's category column, and fromcategoryList
        // from its fromcategory column. Both supply names, icons and colours below.
        categoryList = MyApplication.GetParamCategory(this, itemTransaction.getCATEGORY());
        fromcategoryList = MyApplication.GetParamCategory(this, itemTransaction.getFROMCATEGORY());

        tvCategory.setText(categoryList.NAME);
        tvFromcategory.setText(fromcategoryList.NAME);
        double valuePreview;
        // If the screen's currency matches the transaction's currency, value_currency is shown;
        // otherwise value is shown. For example, currency "USD" with a USD transaction shows
        // value_currency. Either way, the number is formatted with the transaction's currency.
        if (currency.equals(itemTransaction.getCURRENCY())){
            valuePreview = itemTransaction.getVALUE_CURRENCY();
        } else {
            valuePreview = itemTransaction.getVALUE();
        }
        tvValue.setText(MyApplication.DoubleToString(valuePreview, 2, itemTransaction.getCURRENCY()));

        tvData.setText(MyApplication.GetDateName(this, itemTransaction.getDATA(), new int[]{1,1,1}, true, false));
        // Without a second date, iv9 becomes INVISIBLE rather than GONE, so the layout keeps its
        // space.
        if (!TextUtils.isEmpty(itemTransaction.getDATA2())){
            tvDataLow.setText(MyApplication.GetDateName(this, itemTransaction.getDATA2(), new int[]{1,1,1}, true, false));
        } else {
            iv9.setVisibility(View.INVISIBLE);
        }

        // The phone view stays visible only when phone equals "0".
        if (!phone.equals("0")){
            tvPhone.setVisibility(View.GONE);
        }

        // An exact zero remaining value, which is also the default when the extra is missing,
        // hides the open/close button entirely.
        if (valueLeft==0){
            btnDebtOpen.setVisibility(View.GONE);
        }

        // An iteration of "close" means the debt is closed, so the button offers to reopen it in
        // green. Any other value offers closing in red. The click handler branches on the same
        // test.
        if (itemTransaction.getITERATION().equals("close")){
            btnDebtOpen.setText(getResources().getString(R.string.open_debt));
            btnDebtOpen.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
        } else {
            btnDebtOpen.setText(getResources().getString(R.string.close_debt));
            btnDebtOpen.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));
        }

        tvCurrency.setText(CurrencyManager.getInstance().getSymbol(currency));
        // A type that matches no case leaves tvType with its layout text. "purse" and
        // "debt_profit" share the same label, as do the two debt_child types.
        switch (itemTransaction.getTYPE()) {
            case "purse":
                tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt4));
                break;
            case "profit":
                tvType.setText(getResources().getText(R.string.profit));
                break;
            case "debt_purse":
                tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt3));
                break;
            case "debt_profit":
                tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt4));
                break;
            case "debt_child_profit":
                tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt));
                break;
            case "debt_child_purse":
                tvType.setText(getResources().getText(R.string.activity_info_transaction_dialog_debt));
                break;
        }
        // Both visibility and text follow the description, so an empty description collapses the
        // detail row.
        tvDetail.setVisibility(!TextUtils.isEmpty(itemTransaction.getDESCRIPTION()) ? View.VISIBLE : View.GONE);
        tvDetail.setText(itemTransaction.getDESCRIPTION());

        // The category stores its icon as a drawable name, which is resolved to a resource id at
        // runtime in the app package.
        int drawableResourceId = getApplication().getResources().getIdentifier(fromcategoryList.ICON, "drawable", "ru.rallator.procoins.app");
        ivIcon.setImageResource(drawableResourceId);

        // Both gradient stops use the category colour, giving a solid fill. The 200f corner radius
        // rounds the background into a pill or circle.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {fromcategoryList.COLOR, fromcategoryList.COLOR});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(200f);

        //noinspection deprecation
        ivIcon.setBackgroundDrawable(gd);

        int drawableResourceIdCategory = getApplication().getResources().getIdentifier(categoryList.ICON, "drawable", "ru.rallator.procoins.app");
        ivIconCategory.setImageResource(drawableResourceIdCategory);

        GradientDrawable gdCategory = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {categoryList.COLOR, categoryList.COLOR});
        gdCategory.setShape(GradientDrawable.RECTANGLE);
        gdCategory.setCornerRadius(200f);

        //noinspection deprecation
        ivIconCategory.setBackgroundDrawable(gdCategory);

        // The adapter copies itemArray, so later changes to the field do not reach the list.
        lvPreview.setAdapter(new AdapterItemPreview(getApplication(), itemArray));

        // The same "close" test as above decides the action. A closed debt is reopened; otherwise
        // it is closed. Each action runs under the current user's id and shows a toast with the
        // amount.
        btnDebtOpen.setOnClickListener(view -> {
            if (itemTransaction.getITERATION().equals("close")){
                SQLiteClasses.OpenDebtOperation(this, item_id, User.getInstance(this).getUser().getId());
                MyApplication.ToastShow(this, MyApplication.DoubleToString(itemTransaction.getVALUE(),2,itemTransaction.getCURRENCY()) + " " + CurrencyManager.getInstance().getSymbol(itemTransaction.getCURRENCY()) + " - " + getResources().getString(R.string.debt_list5), "");
            } else {
                MyApplication.ToastShow(this, MyApplication.DoubleToString(itemTransaction.getVALUE(),2,itemTransaction.getCURRENCY()) + " - " + getResources().getString(R.string.debt_list4), "");
                SQLiteClasses.CloseDebtOperation(this, item_id, User.getInstance(this).getUser().getId());
            }

            MainEvent.Builder builder = MainEvent.newBuilder();
            // The update event names the category whose type name contains "debt", checking
            // categoryList first, so listeners refresh that debt category.
            if (categoryList.getType().name().contains("debt")) {
                builder.updateDebt(true, Sets.newHashSet(categoryList.ID));
            } else {
                builder.updateDebt(true, Sets.newHashSet(fromcategoryList.ID));
            }
            DatabaseChangeEvent.getInstance().onChange(builder.build());

            // Finishing after posting the event returns to the previous screen, since this one now
            // shows outdated open/closed state.
            finish();
        });
    }

    /**
     * Loads the child rows of this debt that have status 1 and a debt_child_purse or
     * debt_child_profit type. Each one becomes an Item of category name, amount with currency
     * symbol, and formatted date. One extra category query runs per row. A category id with no
     * match in tb_category falls back to a fixed string resource.
     */
    private ArrayList<Item> GetItemTransaction(String item_id){
        ArrayList<Item> listItem = new ArrayList<>();

        SQLiteDatabase database = DBHelper.getInstance(this).getReadableDatabase();

        String name, value;

        String ROUND_VALUE = "value";
        if (ROUND) {
            ROUND_VALUE = "ROUND(value, 0)";
        }

        Cursor cursor = database.rawQuery("select " + ROUND_VALUE + ", category, data from tb_transaction where status = 1 and child = ? and type IN ('debt_child_purse','debt_child_profit')", new String[]{item_id});

        if (cursor.moveToFirst()) {
            do {
                Cursor cursor1 = database.rawQuery("select name from tb_category where id = ?", new String[]{cursor.getString(1)});
                if (cursor1.moveToFirst()) {
                    name = cursor1.getString(0);
                } else {
                    name = getResources().getString(R.string.removal_transaction_debt_percent_name);
                }
                cursor1.close();

                // The amount is the raw column text, rounded in SQL when ROUND is set, followed by
                // the parent transaction's currency symbol. An example result is "150 ₽".
                value = cursor.getString(0) + " " + CurrencyManager.getInstance().getSymbol(itemTransaction.getCURRENCY());

                String date = MyApplication.GetDateName(this, cursor.getString(2), new int[]{1,1,1}, true, false);
                listItem.add(new Item(name, value, date));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listItem;
    }

    /**
     * Reads the transaction whose uid matches. If several rows match, the loop keeps the last one,
     * and if none match it returns null.
     */
    private ItemTransaction getTransaction(String itemId) {
        SQLiteDatabase database = DBHelper.getInstance(this).getWritableDatabase();

        ItemTransaction itemTransaction = null;
        String ROUND_VALUE = "value";
        String ROUND_VALUE_CURRENCY = "value_currency";
        if (ROUND) {
            ROUND_VALUE = "ROUND(value, 0)";
            ROUND_VALUE_CURRENCY = "ROUND(value_currency, 0)";
        }

        Cursor cursor = database.rawQuery("select category, fromcategory, subcategory, " + ROUND_VALUE + ", data, data2, description, image_uri, type, " + ROUND_VALUE_CURRENCY + ", currency, iteration from tb_transaction where uid = ?", new String[]{itemId});
        if (cursor.moveToFirst()) {
            do {
                // Constructor arguments come from the cursor out of select order. They are 8 type,
                // 0 category, 1 fromcategory, 2 subcategory, 3 value, 9 value_currency, 10
                // currency, 6 description, 11 iteration, 7 image_uri, 4 data and 5 data2. The
                // other arguments are fixed literals.
                itemTransaction = new ItemTransaction(
                        "",
                        cursor.getString(8),
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getDouble(3),
                        cursor.getDouble(9),
                        cursor.getString(10),
                        cursor.getString(6),
                        1,
                        0,
                        cursor.getString(11),
                        cursor.getString(7),
                        cursor.getString(4),
                        "",
                        cursor.getString(5),
                        "",
                        "",
                        "",
                        "");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemTransaction;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate simply finishes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which has already read the same keys and built the views from
        // them. Resetting the fields here does not redraw anything.
        item_id = savedInstanceState.getString("item_id");
        currency = savedInstanceState.getString("currency");
        valueLeft = savedInstanceState.getDouble("value_left");
    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        // These three keys are what onCreate and onRestoreInstanceState read back after
        // recreation.
        outState.putString("item_id", item_id);
        outState.putString("currency", currency);
        outState.putDouble("value_left", valueLeft);
        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
