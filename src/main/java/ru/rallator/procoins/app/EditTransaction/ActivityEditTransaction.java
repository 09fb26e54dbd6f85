/*
 * Opens an existing transaction for editing: it looks up the transaction by the id held in
 * HomeScreen.getIDTransaction, restricted to the current user's login, and hands the loaded record
 * to FragmentEditTransactionCalc through its static transactionInfo. The lookup runs on a
 * background thread, and a main-thread Handler then either closes the screen, when no row matched,
 * or attaches a two-page pager (calculator page, then subcategory page). A date row lets the user
 * pick a date, today or yesterday, always written to tvDate as yyyy-MM-dd. Back and Up navigation
 * use the static FragmentEditTransactionCalc.fFrom to reopen the screen the edit was started from.
 */
package ru.rallator.procoins.app.EditTransaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Charts.ActivityChartDay;
import ru.rallator.procoins.app.Charts.ActivityChartMonth;
import ru.rallator.procoins.app.Charts.ActivityChartPurseCategory;
import ru.rallator.procoins.app.Charts.ActivityChartYear;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.InfoTransaction.ActivityInfoTransaction;
import ru.rallator.procoins.app.Items.ItemTransaction;
import ru.rallator.procoins.app.Lenta.ActivityLenta;
import ru.rallator.procoins.app.Menu.InfoTransactionPeriod.ActivityInfoTransactionPeriod;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

/**
 * Holds shared UI state in static fields so the page fragments and this activity can reach the
 * date label, pager and title without a reference to the activity instance.
 */
public class ActivityEditTransaction extends AppCompatActivity {
    /**
     * Shows the chosen transaction date as yyyy-MM-dd; every writer in this class keeps that
     * format.
     */
    public static TextView tvDate;
    /**
     * Index of the page currently treated as active: 0 is the calculator page and 1 the
     * subcategory page, matching the adapter order; Up navigation branches on it.
     */
    public static int selectPage = 0;

    private PagerAdapter pagerAdapter;
    public static ViewPager pager;
    public static TextView title;
    /**
     * Created on the main thread, so the messages the loader thread sends are handled on the main
     * thread, where views may be touched.
     */
    Handler h;
    /**
     * Set to true by SearchTransaction only when a matching row was read; reset in onCreate so a
     * new instance never inherits a previous result.
     */
    boolean transactionCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // Screens whose smallest width is at least 600dp are locked to landscape, all others to
        // portrait.
        if(getResources().getConfiguration().smallestScreenWidthDp>=600){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both values are reset here because selectPage is static and would otherwise keep the
        // page of an earlier instance.
        selectPage = 0;
        transactionCompleted = false;
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        ActivityEditTransaction.title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        ActivityEditTransaction.title.setText(getResources().getString(R.string.title_activity_activity_edit_transaction));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Reports a screen view for this activity to the analytics tracker supplied by the
        // application object.
        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Activity~" + "ActivityEditTransaction");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        ActivityEditTransaction.tvDate = (TextView) findViewById(R.id.tvDate);
        final TextView tvToday = (TextView) findViewById(R.id.tvToday);
        final TextView tvYesterday = (TextView) findViewById(R.id.tvYesterday);
        // Starts with today's date, so a date is present even if the user never touches the date
        // controls.
        ActivityEditTransaction.tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        tvToday.setText(tvToday.getText());
        tvYesterday.setText(tvYesterday.getText());

        // One listener serves all three date controls and tells them apart by view id; any other
        // id does nothing.
        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvDate:
                        final Calendar now = Calendar.getInstance();
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog datePickerDialog, int i, int i2, int i3) {
                                        String year = i+"";
                                        String month = (i2+1)+"";
                                        String date = i3+"";
                                        if (date.length() == 1) {
                                            date = "0" + date;
                                        }
                                        if (month.length() == 1) {
                                            month = "0" + month;
                                        }
                                        ActivityEditTransaction.tvDate.setText(year + "-"+month+"-"+date);
                                    }
                                },
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH)
                        );
                        // Dark theme, vibration, a fixed grey accent, and dismissal when the
                        // activity pauses, so the dialog does not outlive a paused screen.
                        dpd.setThemeDark(true);
                        dpd.vibrate(true);
                        dpd.dismissOnPause(true);
                        dpd.setAccentColor(Color.parseColor("#767A86"));
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                        break;
                    case R.id.tvToday:
                        String dateToday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                        ActivityEditTransaction.tvDate.setText(dateToday);
                        break;
                    case R.id.tvYesterday:
                        // Subtracting one day through Calendar handles month and year rollovers
                        // instead of decrementing the day field by hand.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -1);
                        ActivityEditTransaction.tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                        break;
                    default:
                        break;
                }
            }
        };
        ActivityEditTransaction.tvDate.setOnClickListener(oclBtn);
        tvToday.setOnClickListener(oclBtn);
        tvYesterday.setOnClickListener(oclBtn);

        ActivityEditTransaction.pager = (ViewPager) findViewById(R.id.pager);
        // Message 0 is the only message sent. If no transaction was loaded the activity finishes;
        // otherwise the adapter is built only now, after transactionInfo has been filled, so the
        // pages are created with the loaded record.
        h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (!transactionCompleted) {
                            finish();
                            break;
                        }
                        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                        pager.setAdapter(pagerAdapter);
                        break;
                }
            }
        };
        // The database query runs off the main thread, and the finally block makes sure the
        // Handler is told to continue whether the lookup succeeded, found nothing or was
        // interrupted.
        Thread splashTread1 = new Thread() {
            @Override
            public void run() {
                try {
                    // wait() needs the monitor of the object it is called on, so the thread locks
                    // itself before waiting.
                    synchronized (this) {
                        SearchTransaction(HomeScreen.getIDTransaction);
                        // With no matching row the loop is skipped; the early return still passes
                        // through finally, so message 0 arrives and the Handler finishes the
                        // activity.
                        if (!transactionCompleted) {
                            return;
                        }
                        // ожидание загрузки транзакции
                        do {
                            // SearchTransaction is synchronous, so when this point is reached the
                            // flag is already true; the loop then runs once, pausing 10 ms and
                            // logging the flag on the UI thread before exiting.
                            wait(10);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("GET________+++", transactionCompleted+"");
                                }
                            });
                        } while (!transactionCompleted);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Sent on every path out of the try block, so the screen always leaves its
                    // loading state.
                    h.sendEmptyMessage(0); // отправляем сообщение о завершении загрузки
                }
            }
        };
        splashTread1.start();
    }
    /**
     * Reads one row of tb_transaction for the current user and the given uid, copies it into
     * FragmentEditTransactionCalc.transactionInfo and sets transactionCompleted; with no row,
     * neither is changed.
     */
    private void SearchTransaction(String id) {
        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        // Matching on both login and uid keeps the lookup within the current user's account even
        // when uid values are shared between accounts.
        String selection = "login = ? and uid = ?";
        String[] selectionArgs = { ActivityWelcom.app.get_USER_ACCOUNT_ID(), id };
        Cursor c = db.query("tb_transaction", null, selection, selectionArgs, null, null, null);
        // Only the first matching row is used; any further rows with the same login and uid are
        // ignored.
        if (c.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int loginColIndex = c.getColumnIndex("login");
            // Columns are found by name, so the constructor below does not depend on the column
            // order of the table.
            int typeColIndex = c.getColumnIndex("type");
            int categoryColIndex = c.getColumnIndex("category");
            int fromcategoryColIndex = c.getColumnIndex("fromcategory");
            int subcategoryColIndex = c.getColumnIndex("subcategory");
            int valueColIndex = c.getColumnIndex("value");
            int value_currencyColIndex = c.getColumnIndex("value_currency");
            int currencyColIndex = c.getColumnIndex("currency");
            int descriptionColIndex = c.getColumnIndex("description");
            int statusColIndex = c.getColumnIndex("status");
            int periodColIndex = c.getColumnIndex("period");
            int iterationColIndex = c.getColumnIndex("iteration");
            int image_uriColIndex = c.getColumnIndex("image_uri");
            int dataColIndex = c.getColumnIndex("data");
            int timeColIndex = c.getColumnIndex("time");
            int data2ColIndex = c.getColumnIndex("data2");
            int childColIndex = c.getColumnIndex("child");
            int data_upColIndex = c.getColumnIndex("data_up");
            int uidColIndex = c.getColumnIndex("uid");

            // Arguments follow the ItemTransaction constructor order, as marked by the trailing
            // numbers; value and value_currency are read as doubles and every other column as a
            // string.
            FragmentEditTransactionCalc.transactionInfo = new ItemTransaction(
                    c.getString(loginColIndex),	//1
                    c.getString(typeColIndex),	//2
                    c.getString(categoryColIndex),	//3
                    c.getString(fromcategoryColIndex),	//4
                    c.getString(subcategoryColIndex),	//5
                    c.getDouble(valueColIndex),	        //6
                    c.getDouble(value_currencyColIndex),	//7
                    c.getString(currencyColIndex),	//8
                    c.getString(descriptionColIndex),	//9
                    c.getString(statusColIndex), 	//10
                    c.getString(periodColIndex),	//11
                    c.getString(iterationColIndex),	//12
                    c.getString(image_uriColIndex),	//13
                    c.getString(dataColIndex),	//14
                    c.getString(timeColIndex), 	//15
                    c.getString(data2ColIndex),	//16
                    c.getString(childColIndex),	//17
                    c.getString(data_upColIndex),	//18
                    c.getString(uidColIndex)	//19
            );
            // Set only after transactionInfo is assigned, so the loader thread never reports
            // success while the record is still missing.
            transactionCompleted = true;
        }
        // Closed on both the found and the not-found path.
        c.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // On the calculator page Up leaves the editor; on the subcategory page it only
                // returns to the calculator page.
                switch (selectPage) {
                    case 0:
                        // если был запрос
                        if (FragmentEditTransactionCalc.fFrom != null) {
                            // fFrom names the screen the edit was opened from. The strings differ,
                            // so at most one branch starts an activity; null or an unrecognised
                            // value just finishes.
                            if (FragmentEditTransactionCalc.fFrom.equals("chartDay")) {
                                Intent intent = new Intent(getApplication(), ActivityChartDay.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("chartYear")) {
                                Intent intent = new Intent(getApplication(), ActivityChartYear.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("chartMonth")) {
                                Intent intent = new Intent(getApplication(), ActivityChartMonth.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("chartCategory")) {
                                Intent intent = new Intent(getApplication(), ActivityChartCategory.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("chartCategoryPurse")) {
                                Intent intent = new Intent(getApplication(), ActivityChartPurseCategory.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("infoTransaction")) {
                                Intent intent = new Intent(getApplication(), ActivityInfoTransaction.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("periodTransaction")) {
                                Intent intent = new Intent(getApplication(), ActivityInfoTransactionPeriod.class);
                                startActivity(intent);
                            }
                            if (FragmentEditTransactionCalc.fFrom.equals("lenta")) {
                                Intent intent = new Intent(getApplication(), ActivityLenta.class);
                                startActivity(intent);
                            }
                        }
                        // Runs whether or not an origin screen was started, so this editor never
                        // stays on the back stack behind the reopened screen.
                        finish();
                        break;
                    // Restores the calculator state: page index, title and visible pager page are
                    // all reset together so they stay consistent.
                    case 1:
                        ActivityEditTransaction.selectPage = 0;
                        ActivityEditTransaction.title.setText(getResources().getText(R.string.title_activity_activity_edit_transaction));
                        ActivityEditTransaction.pager.setCurrentItem(0);
                        break;
                    default:
                        break;
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Back always leaves the editor, whatever page is shown, unlike Up, which first returns from
     * the subcategory page.
     */
    @Override
    public void onBackPressed() {
        // если был запрос
        if (FragmentEditTransactionCalc.fFrom != null) {
            // Same origin mapping as the Up button on page 0; the two lists must be kept in step
            // when a new origin is added.
            if (FragmentEditTransactionCalc.fFrom.equals("chartDay")) {
                Intent intent = new Intent(getApplication(), ActivityChartDay.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("chartYear")) {
                Intent intent = new Intent(getApplication(), ActivityChartYear.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("chartMonth")) {
                Intent intent = new Intent(getApplication(), ActivityChartMonth.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("chartCategory")) {
                Intent intent = new Intent(getApplication(), ActivityChartCategory.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("chartCategoryPurse")) {
                Intent intent = new Intent(getApplication(), ActivityChartPurseCategory.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("infoTransaction")) {
                Intent intent = new Intent(getApplication(), ActivityInfoTransaction.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("periodTransaction")) {
                Intent intent = new Intent(getApplication(), ActivityInfoTransactionPeriod.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalc.fFrom.equals("lenta")) {
                Intent intent = new Intent(getApplication(), ActivityLenta.class);
                startActivity(intent);
            }
        }
        // Finishing after starting the origin screen hands the user back to where the edit began.
        finish();
    }

    /**
     * Supplies the two editing pages in a fixed order that selectPage and the Up handling rely on.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // Fixed at two pages, so only positions 0 and 1 are requested.
            return 2;
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = FragmentEditTransactionCalc.newInstance(position);
                    break;
                case 1:
                    fragment = FragmentEditTransactionSubcategory.newInstance(position);
                    break;
                // Positions beyond 1 fall back to the calculator page.
                default:
                    fragment = FragmentEditTransactionCalc.newInstance(position);
                    break;

            }
            return fragment;
        }
    }
}
