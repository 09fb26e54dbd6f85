package ru.rallator.procoins.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rey.material.app.Dialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.AppConfig;
import ru.rallator.procoins.app.API.SessionManager;
import ru.rallator.procoins.app.Account.ActivityAccountSettings;
import ru.rallator.procoins.app.Charts.ActivityChart;
import ru.rallator.procoins.app.Drawer.AdapterItemLeft;
import ru.rallator.procoins.app.Drawer.AdapterItemTemplate;
import ru.rallator.procoins.app.Drawer.ItemDivider;
import ru.rallator.procoins.app.Drawer.ItemLeft;
import ru.rallator.procoins.app.Drawer.item;
import ru.rallator.procoins.app.FragmentHome.AdapterFragmentHomeDebtLv;
import ru.rallator.procoins.app.FragmentHome.AdapterFragmentHomeExpenseLv;
import ru.rallator.procoins.app.FragmentHome.AdapterFragmentHomePurseLv;
import ru.rallator.procoins.app.InfoSubcategory.ActivityInfoSubcategory;
import ru.rallator.procoins.app.Items.ItemCategory;
import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Lenta.ActivityLenta;
import ru.rallator.procoins.app.Menu.InfoTransactionPeriod.ActivityInfoTransactionPeriod;
import ru.rallator.procoins.app.Menu.Statistics.ActivityStatistics;
import ru.rallator.procoins.app.Order.ActivityOrderHomeScreen;
import ru.rallator.procoins.app.Order.ActivityOrderTemplate;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Shop.ActivityShop;
import ru.rallator.procoins.app.SmsParser.ActivitySmsParser;
import ru.rallator.procoins.app.SmsParser.SmsTransaction.ActivitySmsInfoTransaction;
import ru.rallator.procoins.app.Targets.ActivityTargets;
import ru.rallator.procoins.app.Unconfirmed.ActivityPlanned;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Main screen. It holds the left navigation drawer and the right template drawer, and hosts
 * ActivityHome. Many views are kept in static fields so other screens can refresh them. Those
 * fields stay null until init() has run for this activity.
 */
public class HomeScreen extends AppCompatActivity {

    private boolean doubleBackToExitPressedOnce;

    static public String fNameOne = "", typeOne = "", imageId = "", selectGroup = "", selectName = "", selectIconItem, selectType = "", getType = "no_profit", getTransactionType = "", getChart = "", getID = "", getIDTransaction = "", getCurrencyIs = "", passwordSelectLayout = "", LOG_IN_SelectLayout = "", fExpenseLabel = "", fIncomeLabel = "", selectItemDialog = "";
    static public double selectValue = 0;
    static public SessionManager session;
    static public Handler h;
    // sliding menu
    static public RecyclerView lvTemplate;
    DrawerLayout mDrawerLayout;
    static public ListViewCompat lvLeft;
    static public TextView tvSurname;
    Tracker t;
    static public ImageView ivCircle;
    static public Fragment fragment1;
    static public FragmentTransaction ft;
    private ActionBarDrawerToggle toggle;
    static public Toolbar toolbar;
    private final String ARG_SELECTED_LAYOUT_ID = "selectedLayoutId";
    private final int DEFAULT_LAYOUT = R.layout.activity_home;
    private int mSelectedLayoutId;
    static public View touchView = null;

    //меню

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        // The drawer toggle handles the home button first. Returning true here keeps it out of the
        // switch.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {

            case R.id.menu_template:
                // Closes the left drawer first so only one drawer is open at a time.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                mDrawerLayout.openDrawer(Gravity.END);
                break;


            case R.id.menu_profit:
                final Intent intent = new Intent(this, ActivityProfit.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.menu_order:
                Intent intentOrder = new Intent(this, ActivityOrderHomeScreen.class);
                intentOrder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentOrder);
                break;


            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    int hour = 0;
    int minute = 0;

    void getNotification(Context pContext) {

        //запускаем алларм
        if (ActivityWelcom.app == null) {
            PendingIntent mAlarmSender = PendingIntent.getActivity(
                    getBaseContext(),
                    192837,
                    new Intent(getBaseContext(), (ActivityWelcom.class)),
                    PendingIntent.FLAG_ONE_SHOT);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 15000L, mAlarmSender);
            System.exit(2);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        String time_notification = preferences.getString("time_notification", "12:00");

        // time_notification must be "HH:MM" with two-digit fields. For example, "07:30" gives hour
        // 7 and minute 30. A value like "7:30" throws NumberFormatException.
        hour = Integer.parseInt(String.valueOf(time_notification.substring(0, 2)));
        minute = Integer.parseInt(String.valueOf(time_notification.substring(3, 5)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //ориентация
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) { // большой планшет
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().smallestScreenWidthDp >= 600) { // малый планшет
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // телефон
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        t = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Activity~ActivityWelcom");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        mSelectedLayoutId = DEFAULT_LAYOUT;

        if (savedInstanceState != null) {
            mSelectedLayoutId = savedInstanceState.getInt(ARG_SELECTED_LAYOUT_ID);
        }

        fragment1 = new ActivityHome();


        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // setSupportActionBar must run before the getSupportActionBar calls below, or they get
        // null.
        setSupportActionBar(toolbar);

        // Runs before init(), so the missing-state check happens before init() reads
        // ActivityWelcom.app.
        getNotification(this);

        // Если планшет, телефон
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) { // большой планшет
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else if (getResources().getConfiguration().smallestScreenWidthDp >= 600) { // малый планшет
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Other screens post to this static handler. what 0 calls Refresh with arg1 as the refresh
        // type; what 1 rebuilds the template drawer. Any other what is ignored.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Refresh(HomeScreen.this, true, msg.arg1);
                        break;
                    case 1:
                        RefreshTemplateDrawerRight(HomeScreen.this);
                        break;
                }
            }
        };

        init();

        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment1);
        ft.commit();

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The gift dialog is one-shot: the flag is cleared right after it is shown, even if the
        // user never rates.
        if (sPref.getBoolean("procoins_gift_1month", false)) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_gift_1);

            RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
                    t.setScreenName("Gift_Like " + ActivityWelcom.app.get_USER_ACCOUNT_ID());
                    t.send(new HitBuilders.ScreenViewBuilder().build());

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(ru.rallator.procoins.app.API.AppConfig.URL_MARKET));
                    startActivity(i);
                }
            });
            dialog.setTitle("");
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.show();

            SharedPreferences.Editor ed = sPref.edit();

            ed.putBoolean("procoins_gift_1month", false);
            ed.apply();

        }


        // The like dialog shows once count_start is above 25 and count_start_finish is not "true".
        // Both are read as strings.
        if (Integer.parseInt(sPref.getString("count_start", "0")) > 25 & !Boolean.parseBoolean(sPref.getString("count_start_finish", "false"))) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_like);

            Button btnGood = (Button) dialog.findViewById(R.id.btn_good);
            Button btnLost = (Button) dialog.findViewById(R.id.btn_lost);

            btnGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
                    t.setScreenName("Dialog_Like " + ActivityWelcom.app.get_USER_ACCOUNT_ID());
                    t.send(new HitBuilders.ScreenViewBuilder().build());

                    // Marks the dialog as finished so it is not offered again, then opens the
                    // market page.
                    ActivityWelcom.SQLC.InsertPersonalBD(HomeScreen.this, "count_start_finish", "true");
                    dialog.dismiss();
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.URL_MARKET));
                    startActivity(intent);

                }
            });

            btnLost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets count_start to 10, so the dialog returns once the counter is above 25
                    // again.
                    ActivityWelcom.SQLC.InsertPersonalBD(HomeScreen.this, "count_start", "10");
                    dialog.dismiss();
                }
            });

            dialog.setTitle("");
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.show();

        }

    }

    private void init() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The options menu is rebuilt whenever a drawer finishes opening or closing.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            // Вызывается, когда ящик полностью открыт
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            // Вызывается, когда ящик полностью закрыт
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        toggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(toggle);


        lvTemplate = (RecyclerView) findViewById(R.id.lv_item);
        lvLeft = (ListViewCompat) findViewById(R.id.lv_item_left);

        TextView tvName = (TextView) findViewById(R.id.tv_name);

        tvSurname = (TextView) findViewById(R.id.tv_surname);

        TextView tvShop = (TextView) findViewById(R.id.tv_shop);
        ivCircle = (ImageView) findViewById(R.id.iv_circle);

        ImageView ivSettings = (ImageView) findViewById(R.id.iv_settings);
        ImageView ivSortTemplate = (ImageView) findViewById(R.id.iv_sort);


        // profile

        tvName.setText(ActivityWelcom.app.get_USER_ACCOUNT());

        if (ActivityWelcom.arrayUserData != null)
            tvSurname.setText(ActivityWelcom.arrayUserData.surname + " " + ActivityWelcom.arrayUserData.name);
        else
            tvSurname.setVisibility(View.GONE);


        lvTemplate.setHasFixedSize(true);

        Bitmap mBitmap;

        // The default avatar depends on sex: "0" uses ic_male, "1" uses ic_female, and anything
        // else the generic icon. A non-empty icon path is decoded from file instead.
        if (ActivityWelcom.arrayUserData != null) {
            if (ActivityWelcom.arrayUserData.icon.equals(""))
                if (ActivityWelcom.arrayUserData.sex.equals("0")) {
                    mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_male);
                } else if (ActivityWelcom.arrayUserData.sex.equals("1")) {
                    mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_female);
                } else {
                    mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_profile_default);
                }
            else
                mBitmap = BitmapFactory.decodeFile(ActivityWelcom.arrayUserData.icon);
        } else {
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_profile_default);
        }

        if (mBitmap == null)
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_profile_default);
        RoundedBitmapDrawable drawable = createRoundedBitmapDrawableWithBorder(this, mBitmap);
        ivCircle.setImageDrawable(drawable);

        // Decodes the icon file again and replaces the avatar only if the file yields a bitmap.
        // Otherwise the avatar chosen above stays.
        if (ActivityWelcom.arrayUserData != null) {
            mBitmap = BitmapFactory.decodeFile(ActivityWelcom.arrayUserData.icon);
            if (mBitmap != null) {
                drawable = createRoundedBitmapDrawableWithBorder(this, mBitmap);
                ivCircle.setImageDrawable(drawable);
            }
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        lvTemplate.setLayoutManager(mLayoutManager);

        // The SMS entry appears in the drawer only when there are pending SMS transactions.
        ArrayList<item> itemLefts = HomeScreen.getDrawerItem(this, HomeScreen.GetSmsTransaction());

        AdapterItemLeft adapter = new AdapterItemLeft(this, itemLefts);
        lvLeft.setAdapter(adapter);

        RefreshTemplateDrawerRight(this);

        //  floating add template

        FloatingActionButton headerAdd = (FloatingActionButton) findViewById(R.id.fb_add);

        headerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(HomeScreen.this);

                dialog.title(getResources().getText(R.string.activity_dialog_tips_template));
                dialog.setContentView(R.layout.dialog_template);
                dialog.negativeAction(getResources().getText(R.string.removal_transaction_dialog_ok));
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                dialog.positiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.negativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });


        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tv_id text must match one of the ids given in getDrawerItem; each id opens
                // its own screen.
                TextView tvId = (TextView) view.findViewById(R.id.tv_id);
                if (tvId != null) {
                    Intent intent = null;
                    if (tvId.getText().toString().equals("chart")) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                        intent = new Intent(getApplication(), ActivityChart.class);
                    } else if (tvId.getText().toString().equals("statistic")) {
                        intent = new Intent(getApplication(), ActivityStatistics.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("lenta")) {
                        intent = new Intent(getApplication(), ActivityLenta.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("unconfirmed")) {
                        intent = new Intent(getApplication(), ActivityPlanned.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("job")) {
                        intent = new Intent(getApplication(), ActivityInfoTransactionPeriod.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("target")) {
                        intent = new Intent(getApplication(), ActivityTargets.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("subcategory")) {
                        intent = new Intent(getApplication(), ActivityInfoSubcategory.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("setting")) {
                        intent = new Intent(getApplication(), ActivitySettings.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("shop")) {
                        intent = new Intent(getApplication(), ActivityShop.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("support")) {
                        String urlPolicy = AppConfig.URL_SUPPORT;
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlPolicy));
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("sms")) {
                        intent = new Intent(getApplication(), ActivitySmsParser.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    } else if (tvId.getText().toString().equals("sms_transaction")) {
                        intent = new Intent(getApplication(), ActivitySmsInfoTransaction.class);
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }

                    final Intent finalIntent = intent;

                    // The screen starts from a worker thread after a 300 ms pause, after
                    // closeDrawer has been called.
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            try {
                                TimeUnit.MILLISECONDS.sleep(300);

                                startActivity(finalIntent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();
                }
            }
        });


        ivSortTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, ActivityOrderTemplate.class);
                startActivity(intent);
            }
        });

        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, ActivityAccountSettings.class);
                startActivity(intent);
            }
        });


        // Достаем профиль если он есть

        if (ActivityWelcom.arrayUser != null) {
            // The end date is shown only for a 19-character buy_to with a non-zero subscription.
            // 19 is the length of a timestamp like "2000-01-01 01:01:01", which is used elsewhere
            // in this class.
            if (!ActivityWelcom.arrayUser.buy_to.equals("") & ActivityWelcom.arrayUser.buy_to.length() == 19 & ActivityWelcom.arrayUser.subscription != 0) {
                // A year of "0000" selects the shop99 text instead of a dated end.
                if (ActivityWelcom.getYear(ActivityWelcom.arrayUser.buy_to).equals("0000"))
                    tvShop.setText(getResources().getString(R.string.title_activity_activity_shop99));
                else
                    tvShop.setText(getResources().getText(R.string.activity_homescreen_drawer_left_subscription) + " " + ActivityWelcom.getDay(ActivityWelcom.arrayUser.buy_to) + " " + RenameDateChart(getApplication(), ActivityWelcom.getMonth(ActivityWelcom.arrayUser.buy_to)) + " " + ActivityWelcom.getYear(ActivityWelcom.arrayUser.buy_to));
            } else {
                // Without a dated subscription, the status text depends on whether the account is
                // local ("true").
                if (ActivityWelcom.arrayUser.local.equals("true"))
                    tvShop.setText(getResources().getText(R.string.draweble_left_status));
                else
                    tvShop.setText(getResources().getText(R.string.draweble_left_status_subscription));
            }
        }

    }

    /**
     * Builds the left drawer. The string ids here are what the click handler in init compares
     * against. smsCount is both the condition for the sms_transaction entry and its badge number.
     */
    public static ArrayList<item> getDrawerItem(Context context, int smsCount) {

        ArrayList<item> itemLefts = new ArrayList<>();

        itemLefts.add(new ItemLeft("chart", context.getResources().getString(R.string.drawer_item_report), R.mipmap.ic_4, 0));

        itemLefts.add(new ItemLeft("statistic", context.getResources().getString(R.string.drawer_item_statistic), R.mipmap.ic_3, 0));

        itemLefts.add(new ItemDivider());

        itemLefts.add(new ItemLeft("lenta", context.getResources().getString(R.string.drawer_item_list), R.mipmap.ic_lenta, 0));

        itemLefts.add(new ItemLeft("unconfirmed", context.getResources().getString(R.string.drawer_item_unconfirmed), R.mipmap.ic_planned, 0));

        if (smsCount != 0)
            itemLefts.add(new ItemLeft("sms_transaction", context.getResources().getString(R.string.title_activity_activity_sms_info_transaction), R.mipmap.ic_sms_transaction, smsCount));

        itemLefts.add(new ItemDivider());

        itemLefts.add(new ItemLeft("job", context.getResources().getString(R.string.drawer_item_job_list), R.mipmap.ic_6, 0));

        itemLefts.add(new ItemLeft("target", context.getResources().getString(R.string.drawer_item_target), R.mipmap.ic_target, 0));

        itemLefts.add(new ItemLeft("subcategory", context.getResources().getString(R.string.drawer_item_subcategory), R.mipmap.ic_5, 0));

        itemLefts.add(new ItemLeft("sms", context.getResources().getString(R.string.title_activity_activity_sms_parser), R.mipmap.ic_8, 0));

        itemLefts.add(new ItemDivider());

        itemLefts.add(new ItemLeft("setting", context.getResources().getString(R.string.drawer_item_settings), R.mipmap.ic_7, 0));

        itemLefts.add(new ItemLeft("shop", context.getResources().getString(R.string.drawer_item_shop), R.mipmap.ic_shop, 0));

        itemLefts.add(new ItemLeft("support", context.getResources().getString(R.string.drawer_item_support), R.mipmap.ic_1, 0));

        return itemLefts;
    }


    /**
     * Returns the current account's templates ordered by position, leaving out rows with status
     * "0". The list is empty when there are none.
     */
    public static ArrayList<ItemTemplate> GetTemplate(Context context) {
        ArrayList<ItemTemplate> itemTemplate = new ArrayList<>();

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        Cursor c = db.rawQuery("select id, login, name, uid_transaction from tb_template where login = ? and status != ? ORDER BY position ASC", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "0"});
        if (c.moveToFirst()) {
            try {

                do {
                    itemTemplate.add(new ItemTemplate(c.getString(0), c.getString(1), c.getString(2), c.getString(3), "1", ""));
                } while (c.moveToNext());
            } finally {
                c.close();
            }
        } else
            c.close();

        return itemTemplate;
    }




//========================================================
//  BD
//========================================================

    static public int GetSmsTransaction() {
        int count = 0;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        Cursor c = db.rawQuery("select count(id) from tb_transaction where login = ? and type = ? and status = ?", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), "sms", "1"});

        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * Returns null when no transaction has this uid. Columns are looked up by name, so their order
     * in the table does not matter.
     */
    public static ItemTransaction getTransaction(Context context, String uid) {
        ItemTransaction param = null;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

        Cursor c = db.rawQuery("select * from tb_transaction where uid = ?", new String[]{uid});
        if (c.moveToFirst()) {
            try {
                int iUid = c.getColumnIndex("uid");
                int iLogin = c.getColumnIndex("login");
                int iType = c.getColumnIndex("type");
                int iCategory = c.getColumnIndex("category");
                int iFromcategory = c.getColumnIndex("fromcategory");
                int iSubcategory = c.getColumnIndex("subcategory");
                int iValue = c.getColumnIndex("value");
                int iValueCurrency = c.getColumnIndex("value_currency");
                int iCurrency = c.getColumnIndex("currency");
                int iDescription = c.getColumnIndex("description");
                int iStatus = c.getColumnIndex("status");
                int iPeriod = c.getColumnIndex("period");
                int iIteration = c.getColumnIndex("iteration");
                int iImage_uri = c.getColumnIndex("image_uri");
                int iData = c.getColumnIndex("data");
                int iTime = c.getColumnIndex("time");
                int iData2 = c.getColumnIndex("data2");
                int iChild = c.getColumnIndex("child");
                int iData_up = c.getColumnIndex("data_up");

                param = new ItemTransaction(c.getString(iLogin), c.getString(iType), c.getString(iCategory), c.getString(iFromcategory), c.getString(iSubcategory), c.getDouble(iValue), c.getDouble(iValueCurrency), c.getString(iCurrency), c.getString(iDescription), c.getString(iStatus), c.getString(iPeriod), c.getString(iIteration), c.getString(iImage_uri), c.getString(iData), c.getString(iTime), c.getString(iData2), c.getString(iChild), c.getString(iData_up), c.getString(iUid));
            } finally {
                c.close();
            }
        } else
            c.close();


        return param;
    }

//========================================================

//========================================================
//  Translate currency
//========================================================

    public static double TranslateCurrency(String charCodeIs, String charCodeTo, double value, double valuePersonal, double valuePersonalTo) {

        double cur = value;

        // If either code is null or empty, the value comes back unchanged. A target code that has
        // no downloaded rate counts as rate 1.
        if (charCodeTo != null & charCodeIs != null) {
            if (!charCodeTo.equals("") & !charCodeIs.equals("")) { //Обновляем если оба значения есть в БД
                double isCur;
                if (valuePersonal == -1) // получаем onl-line значение для валюты
                    isCur = ActivityWelcom.app.get_ARRAY_CURRENCY().get(charCodeIs) != null ? ActivityWelcom.app.get_ARRAY_CURRENCY().get(charCodeIs) : 1;
                else                    // получаем автономное значение для валюты
                    isCur = valuePersonal;

                double toCur;
                if (valuePersonalTo == -1) {  // получаем onl-line значение для валюты
                    if (ActivityWelcom.app.get_ARRAY_CURRENCY().get(charCodeTo) != null)
                        toCur = ActivityWelcom.app.get_ARRAY_CURRENCY().get(charCodeTo);
                    else
                        toCur = 1;
                } else                    // получаем автономное значение для валюты
                    toCur = valuePersonalTo;

                // The result is value times toCur / isCur. For example, value 100 with isCur 2 and
                // toCur 1 gives 100 * (1 / 2) = 50. A personal rate of -1 means "take the
                // downloaded rate"; any other number replaces it.
                cur = (value * (toCur / isCur));
            }
        }


        return cur;

    }

    public static int WriteBDtoArray(Context context, String category, String type) {
        int itemDuplikat = 0;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

        // Counts live rows (status other than "0") with the same login, name and type, and purges
        // the status "0" rows with that key. The cursor is only filled at moveToFirst, after the
        // delete. The count is the same either way, because it skips status "0" rows.
        Cursor c = db.rawQuery("select count(id) from tb_category where login = ? and name = ? and type = ? and status != ?", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), category, type, "0"});
        db.delete("tb_category", "login = ? and name = ? and type = ? and status = ?", new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(), category, type, "0"});


        if (c.moveToFirst()) {
            itemDuplikat = c.getInt(0);
        }
        c.close();
        return itemDuplikat;
    }

    public static BigDecimal roundUp(double value, int digits) {
        // The decimal string of the double is used, not its binary value. So roundUp(2.675, 2)
        // rounds "2.675" to 2.68, whereas the exact binary value lies just below 2.675 and would
        // round to 2.67.
        return new BigDecimal("" + value).setScale(digits, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Same as WriteBDtoArray for tb_template, but the argument is matched against the name column
     * and the match is not limited to the current login.
     */
    public static int GetDuplicatTemplate(Context context, String id) {
        int itemDuplikat = 0;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

        Cursor c = db.rawQuery("select count(id) from tb_template where name = ? and status != ?", new String[]{id, "0"});
        db.delete("tb_template", "name = ? and status = ?", new String[]{id, "0"});


        if (c.moveToFirst()) {
            itemDuplikat = c.getInt(0);
        }
        c.close();
        return itemDuplikat;
    }

    /**
     * Turns a two-digit month code into its jan1..dek1 text, followed by a space.
     */
    public static String RenameDateChart1(Context context, String date) {
        // Every occurrence of each code is replaced, wherever it appears in the text, so pass only
        // the month part. String.replaceAll treats '$' and '\' in the replacement as special, so
        // month resources must not contain them.
        String rDate = date.replaceAll("01", context.getResources().getString(R.string.jan1) + " ");
        rDate = rDate.replaceAll("02", context.getResources().getString(R.string.feb1) + " ");
        rDate = rDate.replaceAll("03", context.getResources().getString(R.string.mar1) + " ");
        rDate = rDate.replaceAll("04", context.getResources().getString(R.string.apr1) + " ");
        rDate = rDate.replaceAll("05", context.getResources().getString(R.string.may1) + " ");
        rDate = rDate.replaceAll("06", context.getResources().getString(R.string.jun1) + " ");
        rDate = rDate.replaceAll("07", context.getResources().getString(R.string.jul1) + " ");
        rDate = rDate.replaceAll("08", context.getResources().getString(R.string.avg1) + " ");
        rDate = rDate.replaceAll("09", context.getResources().getString(R.string.sen1) + " ");
        rDate = rDate.replaceAll("10", context.getResources().getString(R.string.okt1) + " ");
        rDate = rDate.replaceAll("11", context.getResources().getString(R.string.nov1) + " ");
        rDate = rDate.replaceAll("12", context.getResources().getString(R.string.dek1) + " ");
        return rDate;
    }

    /**
     * Like RenameDateChart1, with the jan..dek texts and a space on both sides.
     */
    public static String RenameDate(Context context, String date) {
        String rDate = date.replaceAll("01", " " + context.getResources().getString(R.string.jan) + " ");
        rDate = rDate.replaceAll("02", " " + context.getResources().getString(R.string.feb) + " ");
        rDate = rDate.replaceAll("03", " " + context.getResources().getString(R.string.mar) + " ");
        rDate = rDate.replaceAll("04", " " + context.getResources().getString(R.string.apr) + " ");
        rDate = rDate.replaceAll("05", " " + context.getResources().getString(R.string.may) + " ");
        rDate = rDate.replaceAll("06", " " + context.getResources().getString(R.string.jun) + " ");
        rDate = rDate.replaceAll("07", " " + context.getResources().getString(R.string.jul) + " ");
        rDate = rDate.replaceAll("08", " " + context.getResources().getString(R.string.avg) + " ");
        rDate = rDate.replaceAll("09", " " + context.getResources().getString(R.string.sen) + " ");
        rDate = rDate.replaceAll("10", " " + context.getResources().getString(R.string.okt) + " ");
        rDate = rDate.replaceAll("11", " " + context.getResources().getString(R.string.nov) + " ");
        rDate = rDate.replaceAll("12", " " + context.getResources().getString(R.string.dek) + " ");

        return rDate;
    }


    /**
     * Like RenameDate, without the added spaces. init passes the month from getMonth(buy_to).
     */
    public static String RenameDateChart(Context context, String date) {
        String rDate = date.replaceAll("01", context.getResources().getString(R.string.jan));
        rDate = rDate.replaceAll("02", context.getResources().getString(R.string.feb));
        rDate = rDate.replaceAll("03", context.getResources().getString(R.string.mar));
        rDate = rDate.replaceAll("04", context.getResources().getString(R.string.apr));
        rDate = rDate.replaceAll("05", context.getResources().getString(R.string.may));
        rDate = rDate.replaceAll("06", context.getResources().getString(R.string.jun));
        rDate = rDate.replaceAll("07", context.getResources().getString(R.string.jul));
        rDate = rDate.replaceAll("08", context.getResources().getString(R.string.avg));
        rDate = rDate.replaceAll("09", context.getResources().getString(R.string.sen));
        rDate = rDate.replaceAll("10", context.getResources().getString(R.string.okt));
        rDate = rDate.replaceAll("11", context.getResources().getString(R.string.nov));
        rDate = rDate.replaceAll("12", context.getResources().getString(R.string.dek));

        return rDate;
    }

    /**
     * Maps "01".."12" to month2[0..11]. The R.array.month2 resource needs at least 12 entries.
     */
    public static String RenameMonthToString(String date, Context context) {
        String[] month2 = context.getResources().getStringArray(R.array.month2);
        String rDate = date.replaceAll("01", month2[0]).replaceAll("02", month2[1]).replaceAll("03", month2[2]).replaceAll("04", month2[3]).replaceAll("05", month2[4]).replaceAll("06", month2[5]).replaceAll("07", month2[6]).replaceAll("08", month2[7]).replaceAll("09", month2[8]).replaceAll("10", month2[9]).replaceAll("11", month2[10]).replaceAll("12", month2[11]);
        return rDate;
    }


//========================================================
//  Add Password Account To Data Base
//========================================================

    public static void AddPasswordAccountToBD(Context context, String value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("password", value);
        ed.apply();
    }

//========================================================
//  add Items To Data Base
//========================================================

    public static void AddCategory(Context context, String login, String currency) {

        // Drops the last character of the timestamp and appends 1..9, giving the nine default
        // categories distinct ids that share one prefix.
        String timeStamp = ActivityWelcom.TimeStamp();
        String time = timeStamp.substring(0, timeStamp.length() - 1);

        ActivityWelcom.SQLC.InsertCategoryBD(time + "1", login, "purse", "b11", "0", currency, "0", "1", context.getResources().getString(R.string.record1), "-9279884", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "2", login, "purse", "b6", "0", currency, "0", "1", context.getResources().getString(R.string.record2), "-4892094", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "3", login, "profit", "h2", "0", currency, "0", "1", context.getResources().getString(R.string.record3), "-10391412", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "4", login, "expense", "a13", "0", currency, "0", "1", context.getResources().getString(R.string.record4), "-1332129", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "5", login, "expense", "e4", "0", currency, "0", "1", context.getResources().getString(R.string.record5), "-4892094", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "6", login, "expense", "h1", "0", currency, "0", "1", context.getResources().getString(R.string.record6), "-9279884", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "7", login, "expense", "j1", "0", currency, "0", "1", context.getResources().getString(R.string.record7), "-1525148", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "8", login, "debt", "i9", "0", currency, "0", "1", context.getResources().getString(R.string.record8), "-9279884", "0", "0", "0", "");
        ActivityWelcom.SQLC.InsertCategoryBD(time + "9", login, "debt", "i5", "0", currency, "0", "1", context.getResources().getString(R.string.record9), "-10065813", "0", "0", "0", "");
    }

    /**
     * Writes the default personal settings and reloads tb_exchangerate from resources.
     */
    public static void AddItemsToBD(Context context, String login, String currency) {

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
        ActivityWelcom.SQLC.InsertPersonalBD(context, "statistic_show", "0");

        ActivityWelcom.SQLC.InsertPersonalBD(context, "debt_show", "1");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "dec_show", "1");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "speedTransaction", "0");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "budget_period", "0");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "password", "");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "sound", "1");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "currency_update", "1");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "time_notification", "12:00");
        ActivityWelcom.SQLC.InsertPersonalBD(context, "currency", currency);
        ActivityWelcom.SQLC.InsertPersonalBD(context, "notification_boolean", "1");

        //проверка на синхронификацию
        ActivityWelcom.SQLC.InsertPersonalBD(context, "synchronization", "1");

        //даом стандартное время для заполнения с сервером
        ActivityWelcom.SQLC.InsertSynchronizationBD(context, "2000-01-01 01:01:01");

        String ids[] = context.getResources().getStringArray(R.array.currencyCharCode);
        String array[] = context.getResources().getStringArray(R.array.currencyValue);

        // Exchange rates are cleared first and then refilled in resource order, with the array
        // index as the position. currencyValue must have at least as many entries as
        // currencyCharCode.
        db.delete("tb_exchangerate", (String) null, (String[]) null);

        for (int i = 0; i < ids.length; i++)
            ActivityWelcom.SQLC.InsertCurrencyBD(ids[i], ActivityWelcom.dataCurrency, String.valueOf(i), array[i]);

    }

//========================================================
//  update BD
//========================================================

    public static void updateBD(final Context context, String id, final String strName, String icon, String type, double value, String currency, String multicurrency, String color, String color_false, String phone) {

        session = new SessionManager(context);

        updateCategoryBD(context, id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), type, strName, icon, String.valueOf(value), "1", currency, multicurrency, color, color_false, phone);
        if (ActivityWelcom.app.get_INTERNET_STATUS())
            updateCategoryServer("category.update", id, ActivityWelcom.app.get_USER_ACCOUNT_ID(), type, icon, String.valueOf(value), currency, multicurrency, "1", strName, color, color_false, phone);

        selectIconItem = strName;
        selectName = strName;

    }

    /**
     * Reports a connection when any network the system lists is in state CONNECTED. Returns false
     * when the service or the list is unavailable.
     */
    public static class ConnectionDetector {

        private Context _context;

        public ConnectionDetector(Context context) {
            this._context = context;
        }

        public boolean isConnectingToInternet() {
            ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

            }
            return false;
        }
    }

//========================================================
//  get Categore at ID
//========================================================

    public static ItemCategory GetParamCategory(Context context, String id) {
        ItemCategory param = null;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        Cursor c = db.rawQuery("select * from tb_category where id = ?", new String[]{id});
        if (c.moveToFirst()) {
            try {
                int iId = c.getColumnIndex("id");
                int iType = c.getColumnIndex("type");
                int iIcon = c.getColumnIndex("icon");
                int iValue = c.getColumnIndex("value");
                int iCurrency = c.getColumnIndex("currency");
                int iMulticurrency = c.getColumnIndex("multicurrency");
                int iStatus = c.getColumnIndex("status");
                int iName = c.getColumnIndex("name");
                int iColor = c.getColumnIndex("color");
                int ifalse = c.getColumnIndex("color_false");
                int iPhone = c.getColumnIndex("phone");
                int iPosition = c.getColumnIndex("position");
                int iData_up = c.getColumnIndex("data_up");

                do {

                    param = new ItemCategory(c.getString(iId), c.getString(iType), c.getString(iIcon), c.getDouble(iValue), c.getString(iCurrency), c.getInt(iMulticurrency), c.getString(iStatus), c.getString(iName), c.getInt(iColor), c.getString(ifalse), c.getString(iPhone), c.getString(iPosition), c.getString(iData_up));

                } while (c.moveToNext());
            } finally {
                c.close();
            }
        } else
            c.close();

        if (param == null)
            param = new ItemCategory("", "", "b9", 0, ActivityWelcom.app.get_USER_CURRENCY(), 0, "1", context.getResources().getString(R.string.removal_transaction_debt_percent_name), context.getResources().getColor(R.color.flat_color10), "", "", "", "");

        return param;
    }


//========================================================
//   write to the server
//========================================================

    public static void GetToTheServer(final String json, final String table, final String where, final String[] value, final List<String> tagName, final List<String> tagValue) {
        String tag_string_req = "req_register";

        // Here we conduct the request to the server
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parsing json
                Log.d("RESPONSE________", response);
                try {
                    // Only the text from the first '{' to the last '}' is parsed, so output
                    // printed around the JSON object is ignored.
                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    // Check for errors
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        try {
                            JSONArray jArray = jObj.getJSONArray(json);
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject json_data = jArray.getJSONObject(i);

                                SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                ContentValues cv = new ContentValues();

                                // Every element of the array updates the same rows chosen by
                                // where/value. With several elements, the DATA_UP of the last one
                                // is the value that stays.
                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    // This stores the server's DATA_UP in data_up.
                                    // updateCategoryBD and updateSmsTemplateBD set it to "" on
                                    // each local edit, so an empty data_up marks a row the server
                                    // has not yet answered for.
                                    cv.put("data_up", json_data.getString("DATA_UP"));
                                    db.update(table, cv, where, value);

                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }

                            }
                        } catch (JSONException e) {
                            Log.e("log_taggggg", "Error parsing data " + e.toString());
                        }

                    } else {
                        // Getting error message from the json object
                        jObj.getString("error_msg");
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network failures are dropped, so the row keeps its empty data_up.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the web server
                Map<String, String> params = new HashMap<>();
                // tagName and tagValue are paired by index and must be the same length. A shorter
                // tagValue throws here.
                for (int i = 0; i < tagName.size(); i++) {
                    params.put(tagName.get(i), tagValue.get(i));
                }
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Same response handling as GetToTheServer, but posts only tag, id and the two session values.
     */
    public static void GetToTheServerTemplate(final String tag, final String json, final String table, final String where, final String[] value, final String id) {
        String tag_string_req = "req_register";

        // Here we conduct the request to the server
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parsing json
                Log.d("RESPONSE________", response);
                try {
                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    // Check for errors
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        try {
                            JSONArray jArray = jObj.getJSONArray(json);
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject json_data = jArray.getJSONObject(i);

                                SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();
                                ContentValues cv = new ContentValues();

                                db.beginTransactionNonExclusive();
                                try {
                                    cv.clear();
                                    cv.put("data_up", json_data.getString("DATA_UP"));
                                    db.update(table, cv, where, value);

                                    db.setTransactionSuccessful();
                                } finally {
                                    db.endTransaction();
                                }

                            }
                        } catch (JSONException e) {
                            Log.e("log_taggggg", "Error parsing data " + e.toString());
                        }

                    } else {
                        // Getting error message from the json object
                        jObj.getString("error_msg");
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the web server
                Map<String, String> params = new HashMap<>();
                params.put("tag", tag);
                params.put("id", id);
                params.put("session_id", ActivityWelcom.app.get_SSID());
                params.put("session_pc", ActivityWelcom.app.get_SSPC());
                return params;
            }

        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Builds the POST fields for a category in a fixed order and confirms the row in tb_category
     * by id when the server replies.
     */
    public static void updateCategoryServer(String tag, String uid, String login, String type, String icon, String value, String currency, String multicurrency, String status, String name, String color, String color_false, String phone) {
        List<String> tagName = new ArrayList<>();
        List<String> tagValue = new ArrayList<>();

        tagName.add("tag");
        tagValue.add(tag);
        tagName.add("id");
        tagValue.add(uid);
        tagName.add("type");
        tagValue.add(type);
        tagName.add("icon");
        tagValue.add(icon);
        tagName.add("value");
        tagValue.add(value);
        tagName.add("currency");
        tagValue.add(currency);
        tagName.add("multicurrency");
        tagValue.add(multicurrency);
        tagName.add("status");
        tagValue.add(status);
        tagName.add("name");
        tagValue.add(name);
        tagName.add("color");
        tagValue.add(color);
        tagName.add("color_false");
        tagValue.add(color_false);
        tagName.add("phone");
        tagValue.add(phone);
        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());
        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());

        String[] values = new String[]{uid};

        try {
            GetToTheServer("category", "tb_category", "id = ?", values, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }

    /**
     * Same as updateCategoryServer, for tb_sms_template rows.
     */
    public static void updateSmsTemplateServer(String tag, String id, String id_category, String from_name, String name_card, String text, String status) {
        List<String> tagName = new ArrayList<>();
        List<String> tagValue = new ArrayList<>();

        tagName.add("tag");
        tagValue.add(tag);
        tagName.add("id");
        tagValue.add(id);
        tagName.add("id_category");
        tagValue.add(id_category);
        tagName.add("from_name");
        tagValue.add(from_name);
        tagName.add("name_card");
        tagValue.add(name_card);
        tagName.add("text");
        tagValue.add(text);
        tagName.add("status");
        tagValue.add(status);
        tagName.add("session_id");
        tagValue.add(ActivityWelcom.app.get_SSID());
        tagName.add("session_pc");
        tagValue.add(ActivityWelcom.app.get_SSPC());

        String[] value = new String[]{id};

        try {
            GetToTheServer("sms_template", "tb_sms_template", "id = ?", value, tagName, tagValue);
        } finally {
            Log.d("POST-запрос: ", "выполнен");
        }

    }


    /**
     * Overwrites every listed column of the category with the given id and clears data_up until
     * the server confirms. An unknown id changes nothing.
     */
    public static void updateCategoryBD(Context context, String id, String login, String type, String name, String icon, String value, String status, String currency, String multicurrency, String color, String color_false, String phone) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();


        ContentValues cv = new ContentValues();

        db.beginTransactionNonExclusive();
        try {

            cv.clear();
            cv.put("login", login);
            cv.put("type", type);
            cv.put("name", name);
            cv.put("icon", icon);
            cv.put("value", value);
            cv.put("status", status);
            cv.put("currency", currency);
            cv.put("multicurrency", multicurrency);
            cv.put("color", color);
            cv.put("color_false", color_false);
            cv.put("phone", phone);
            cv.put("data_up", "");
            db.update("tb_category", cv, "id = ?", new String[]{id});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Same pattern as updateCategoryBD, for tb_sms_template.
     */
    public static void updateSmsTemplateBD(String id, String login, String id_category, String from_name, String name_card, String text, String status) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();


        ContentValues cv = new ContentValues();

        db.beginTransaction();
        try {

            cv.clear();
            cv.put("login", login);
            cv.put("id_category", id_category);
            cv.put("from_name", from_name);
            cv.put("name_card", name_card);
            cv.put("text", text);
            cv.put("status", status);
            cv.put("data_up", "");
            db.update("tb_sms_template", cv, "id = ?", new String[]{id});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }


    /**
     * Returns the removal_transaction_debt_percent_name text both when the id is unknown and when
     * the stored name is empty.
     */
    public static String GetNameFromID(Context context, String id) {
        String name = "";

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getWritableDatabase();

        Cursor c = db.rawQuery("select name from tb_category where id = ?", new String[]{id});
        if (c.moveToFirst()) {
            try {
                do {
                    name = c.getString(0);
                } while (c.moveToNext());
            } finally {
                c.close();
            }
        } else
            c.close();

        if (name.equals(""))
            name = context.getResources().getString(R.string.removal_transaction_debt_percent_name);


        return name;
    }

    /**
     * Uses the static lvTemplate, so it may only be called once init() has run.
     */
    public static void RefreshTemplateDrawerRight(Context context) {
        AdapterItemTemplate adapter = new AdapterItemTemplate(context, GetTemplate(context));
        lvTemplate.setAdapter(adapter);
    }


    /**
     * Type -1 with adapterUpdate rebuilds whichever home lists exist. Type 1 rebuilds the purses,
     * type 2 the expenses and debts, and type 3 only the debts. Types 1 and 2 also refresh the
     * three totals. Types 1 to 3 assume the home fragment's lists already exist.
     */
    public void Refresh(Context context, boolean adapterUpdate, int type) {

        if ((type == -1) & adapterUpdate) {
            if (ActivityHome.rvPurse != null) {
                ActivityHome.adapter_purse = new AdapterFragmentHomePurseLv(context, true, true);
                ActivityHome.rvPurse.setAdapter(ActivityHome.adapter_purse);
            }
            if (ActivityHome.rvExpense != null) {

                final AdapterFragmentHomeExpenseLv adapter = new AdapterFragmentHomeExpenseLv(context, true);

                ActivityHome.rvExpense.setAdapter(adapter);
            }
            if (ActivityHome.rvDebt != null) {
                ActivityHome.rvDebt.setAdapter(new AdapterFragmentHomeDebtLv(context, true));
            }

            // The totals are kept in hundredths, so 12345 is shown as 123.45. The cent part and
            // the currency sign are set separately.
            ActivityHome.tvExpense.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fExpense / 100.0));
            ActivityHome.tvExpenseCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fExpense));
            ActivityHome.tvExpenseCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

            ActivityHome.tvBalance.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fBalance / 100.0));
            ActivityHome.tvBalanceCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fBalance));
            ActivityHome.tvBalanceCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

            ActivityHome.tvBudget.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fBudget / 100.0));
            ActivityHome.tvBudgetCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fBudget));
            ActivityHome.tvBudgetCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        }
        if (type == 1) {
            ActivityHome.rvPurse.setAdapter(new AdapterFragmentHomePurseLv(context, true, true));
            ActivityHome.tvExpense.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fExpense / 100.0));
            ActivityHome.tvExpenseCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fExpense));
            ActivityHome.tvExpenseCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

            ActivityHome.tvBalance.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fBalance / 100.0));
            ActivityHome.tvBalanceCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fBalance));
            ActivityHome.tvBalanceCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

            ActivityHome.tvBudget.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fBudget / 100.0));
            ActivityHome.tvBudgetCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fBudget));
            ActivityHome.tvBudgetCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        } else if (type == 2) {
            ActivityHome.rvExpense.setAdapter(new AdapterFragmentHomeExpenseLv(context, true));
            ActivityHome.rvDebt.setAdapter(new AdapterFragmentHomeDebtLv(context, true));

            ActivityHome.tvExpense.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fExpense / 100.0));
            ActivityHome.tvExpenseCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fExpense));
            ActivityHome.tvExpenseCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

            ActivityHome.tvBalance.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fBalance / 100.0));
            ActivityHome.tvBalanceCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fBalance));
            ActivityHome.tvBalanceCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

            ActivityHome.tvBudget.setText(ActivityWelcom.ReductionInNumbers(ActivityWelcom.fBudget / 100.0));
            ActivityHome.tvBudgetCent.setText(ActivityWelcom.voids.getCentValue(ActivityWelcom.fBudget));
            ActivityHome.tvBudgetCurrency.setText(" " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        } else if (type == 3) {
            ActivityHome.rvDebt.setAdapter(new AdapterFragmentHomeDebtLv(context, true));
        }

    }


    public static String DoubleToStr(double value, int scale) {

        final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ROOT);
        otherSymbols.setDecimalSeparator('.');
        final DecimalFormat df = new DecimalFormat("", otherSymbols);
        df.setMinimumIntegerDigits(1);
        df.setMaximumIntegerDigits(12);
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(scale);

        // Locale.ROOT with '.' as the separator, plus the whitespace strip, gives the same text on
        // every device. For example, DoubleToStr(3.14159, 2) gives "3.14" and DoubleToStr(0.5, 2)
        // gives "0.5". Up to scale fraction digits are kept, trailing zeros are dropped, and
        // rounding is half-even. Because at most 12 integer digits are kept, larger values lose
        // their leading digits.
        return df.format(value).replaceAll("\\s", "");
    }

    public static String DoubleToString(double value, int scale) {

        // This uses the device's default locale, so the decimal and grouping separators vary. The
        // result is for display and may not parse back.
        final DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setMinimumIntegerDigits(1);
        df.setMaximumIntegerDigits(12);
        df.setGroupingSize(3);
        df.setMaximumFractionDigits(scale);

        return df.format(value);
    }

    /**
     * Crops the bitmap to a square with side min(width, height) and rounds it to a circle by
     * setting the corner radius to half that side. The offset keeps the right or bottom part. For
     * a 200x100 bitmap the side is 100 and x = -100, so the right 100 px are shown. The bitmap
     * must not be null.
     */
    public static RoundedBitmapDrawable createRoundedBitmapDrawableWithBorder(Context context, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int borderWidthHalf = 0; // In pixels
        int bitmapRadius = Math.min(bitmapWidth, bitmapHeight) / 2;

        int bitmapSquareWidth = Math.min(bitmapWidth, bitmapHeight);
        int newBitmapSquareWidth = bitmapSquareWidth + borderWidthHalf;

        // RGB_565 has no alpha, so transparent pixels of the source show the gray background
        // filled below.
        Bitmap roundedBitmap = Bitmap.createBitmap(newBitmapSquareWidth, newBitmapSquareWidth, Bitmap.Config.RGB_565);


        Canvas canvas = new Canvas(roundedBitmap);

        canvas.drawColor(Color.parseColor("#8D95A8"));


        int x = borderWidthHalf + bitmapSquareWidth - bitmapWidth;
        int y = borderWidthHalf + bitmapSquareWidth - bitmapHeight;

        canvas.drawBitmap(bitmap, x, y, null);

        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
        borderPaint.setColor(Color.TRANSPARENT);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, newBitmapSquareWidth / 2, borderPaint);

        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), roundedBitmap);

        roundedBitmapDrawable.setCornerRadius(bitmapRadius);
        roundedBitmapDrawable.setAntiAlias(true);


        return roundedBitmapDrawable;
    }


    /**
     * При изменении конфигурации, например изменения в ориентации экрана,
     * следует синхронизировать состояние тумблера из боковой панели.
     * Это должно быть проделано в следующих методах активности:
     * onPostCreate, onConfigurationChanged
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back first closes any open drawer. Leaving only happens when both drawers are closed and
        // the back stack is empty.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }

        // Событие сработает только когда меню полностью закрыто
        else if (!mDrawerLayout.isDrawerOpen(Gravity.END) & !mDrawerLayout.isDrawerOpen(Gravity.START)) {
            // Событие сработает дважды в пределах 2000 ms
            if (doubleBackToExitPressedOnce) {
                finish();
                System.exit(0);
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getResources().getText(R.string.activity_homescreen_double_back), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }

        }

    }


}
