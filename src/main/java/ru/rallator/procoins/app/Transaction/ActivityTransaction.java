/*
 * Runs the screen for entering a transaction: a toolbar title, a date field with today and
 * yesterday shortcuts and a date picker, and a two-page ViewPager whose first page is
 * FragmentTransactionCalc and second is FragmentTransactionSubcategory. The title, date views,
 * pager and selectPage are public static, so they can be read and changed without a reference to
 * the activity, and they point at the views of the most recently created instance. The toolbar
 * home button steps back from page 1 to page 0 and only closes the screen from page 0.
 * getValueCategory is a static database helper that sums a category's transactions for the current
 * budget period.
 */
package ru.rallator.procoins.app.Transaction;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityTransaction extends AppCompatActivity {

    private ActionBar actionBar;
    private Toolbar mActionBarToolbar;
    public static TextView title, tvDate, tvToday, tvYesterday;
    public static ViewPager pager;
    public static int selectPage = 0; // номер открытой страницы

    private PagerAdapter pagerAdapter;
    private Tracker t;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // Screens whose smallest width is at least 600dp are locked to landscape, and smaller
        // screens are locked to portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // запрет полиэкрана
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // запрет полиэкрана

        // selectPage is static and outlives any one activity instance, so it is reset here or the
        // home button would act on a page number left from an earlier visit.
        selectPage = 0;
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mActionBarToolbar);
        actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_transaction));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Activity~ActivityCreateTransaction");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        tvDate = (TextView) findViewById(R.id.tvDate);
        tvToday = (TextView) findViewById(R.id.tvToday);
        tvYesterday = (TextView) findViewById(R.id.tvYesterday);
        // Dates are kept as yyyy-MM-dd text, and every handler below writes that same format, so
        // the field always holds one uniform string form.
        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        tvToday.setText(tvToday.getText());
        tvYesterday.setText(tvYesterday.getText());

        // One listener serves all three date views and picks its action from the clicked view's
        // id.
        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvToday:
                        String dateToday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar
                                .getInstance().getTime());
                        tvDate.setText(dateToday);
                        break;
                    case R.id.tvYesterday:
                        Calendar cal = Calendar.getInstance();
                        // Calendar.add rolls across month and year boundaries, so the first day of
                        // a month gives the last day of the previous month.
                        cal.add(Calendar.DATE, -1);
                        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                        break;
                    case R.id.tvDate:
                        Calendar now = Calendar.getInstance();
                        // The picker opens on today's date; the month argument is zero-based, as
                        // Calendar uses.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog view, int selectedYear,
                                                          int selectedMonth, int selectedDay) {
                                        String year = "" + selectedYear;
                                        // The picker reports zero-based months, so one is added.
                                        // Both parts are then zero-padded so the text matches
                                        // SimpleDateFormat: month 0 and day 5 become "01" and
                                        // "05".
                                        String month = "" + (selectedMonth + 1);
                                        String day = "" + selectedDay;
                                        if (day.length() == 1) {
                                            day = "0" + day;
                                        }
                                        if (month.length() == 1) {
                                            month = "0" + month;
                                        }
                                        tvDate.setText(year + "-" + month + "-" + day);
                                    }
                                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH));
                        dpd.setThemeDark(true);
                        dpd.vibrate(true);
                        // dismissOnPause closes the dialog when the activity pauses, so no picker
                        // is left open after the user leaves the screen.
                        dpd.dismissOnPause(true);
                        dpd.setAccentColor(Color.parseColor("#767A86"));
                        // The dialog is shown with the framework fragment manager from
                        // getFragmentManager, not the support manager that the pager uses.
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                        break;
                }
            }
        };

        tvDate.setOnClickListener(oclBtn);
        tvToday.setOnClickListener(oclBtn);
        tvYesterday.setOnClickListener(oclBtn);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Builds the pager's pages: position 0 is the calculator page and position 1 is the
     * subcategory page. Because getCount returns 2, the default branch is never reached through
     * the pager.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FragmentTransactionCalc.newInstance(position);
                    break;
                case 1:
                    fragment = FragmentTransactionSubcategory.newInstance(position);
                    break;
                default:
                    fragment = FragmentTransactionCalc.newInstance(position);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Back closes the screen whichever page is showing, unlike the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home works as a step back inside the pager. On page 0 it closes the activity; on
                // page 1 it restores the default title and returns to page 0. Any other selectPage
                // value does nothing, yet the event is still consumed.
                switch (selectPage) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        selectPage = 0;
                        title.setText(getResources().getText(R.string.title_activity_activity_transaction));
                        pager.setCurrentItem(0);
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
     * Returns the sum of value_currency over the current user's transactions in idCategory that
     * have status "1" and whose data column contains the budget period string. The period is
     * wrapped in % wildcards, so LIKE matches it anywhere inside the stored value.
     */
    public static double getValueCategory(Context context, String idCategory) {
        double sum = 0.0;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();

        String[] selectionArgsTransaction = {
                ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                idCategory,
                "1",// status
                '%' + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + '%'// период для бюджета
        };

        // The four ? placeholders are bound in order to the array above: login, category, status,
        // period pattern.
        Cursor c1 = db.rawQuery(
                "select sum(value_currency) from tb_transaction where login = ? and "
                        + "category = ? and status = ? and data like ?",
                selectionArgsTransaction);
        // An aggregate query always returns one row. SUM over no matching rows is NULL, which
        // getDouble reads as 0.0, so an empty category yields 0.
        if (c1.moveToFirst()) {
            sum = sum + c1.getDouble(0);
        } else {
            sum = sum + 0.0;
        }
        c1.close();

        return sum;
    }

}
