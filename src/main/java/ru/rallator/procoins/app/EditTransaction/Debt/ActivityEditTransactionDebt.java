/*
 * Runs the screen for editing a debt transaction. It locks the orientation by screen width, sets
 * up the toolbar and reports a screen view to analytics. It wires three date views that each write
 * a yyyy-MM-dd string into tvDate, and fills a one-page pager with
 * FragmentEditTransactionCalcDebt. The date views, pager and selectPage are public static, so
 * every instance overwrites the values the previous one left. Both the up arrow and the back key
 * read FragmentEditTransactionCalcDebt.fFrom to start the matching chart or info activity, then
 * finish this one.
 */
package ru.rallator.procoins.app.EditTransaction.Debt;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Charts.ActivityChartDay;
import ru.rallator.procoins.app.Charts.ActivityChartMonth;
import ru.rallator.procoins.app.Charts.ActivityChartYear;
import ru.rallator.procoins.app.InfoTransaction.ActivityInfoTransaction;
import ru.rallator.procoins.app.InfoTransaction.Debt.ActivityInfoTransactionDebt;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

/**
 * Shares the activity_transaction layout and keeps its state in static fields, so their values
 * outlive any single instance of the activity.
 */
public class ActivityEditTransactionDebt extends AppCompatActivity {
    /**
     * Static, so it keeps its value across instances until onCreate resets it to 0.
     */
    public static int selectPage = 0;
    /**
     * Reassigned on each onCreate, so these point at the views of the most recently created
     * instance.
     */
    public static TextView tvDate;
    public static TextView tvToday;
    public static TextView tvYesterday;
    public static ViewPager pager;
    private PagerAdapter pagerAdapter;
    private Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // A smallest width of 600dp or more forces landscape; a 360dp phone falls to portrait.
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Reset here because the static value may still hold what an earlier instance set.
        selectPage = 0;

        Toolbar mActionBarToolbar = (Toolbar)this.findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(mActionBarToolbar);
        ActionBar actionBar = getSupportActionBar();
        title.setText(getResources().getString(R.string.title_activity_activity_edit_transaction));
        // The title is drawn in the custom toolbar_title TextView, so the built-in action bar
        // title is hidden to avoid showing it twice.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        MyApplication application = (MyApplication) getApplication();
        t = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Activity~ActivityEditTransactionDebt");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        tvDate = (TextView)findViewById(R.id.tvDate);
        tvToday = (TextView)findViewById(R.id.tvToday);
        tvYesterday = (TextView)findViewById(R.id.tvYesterday);

        // Defaults to today's date in yyyy-MM-dd, the same format that every click branch below
        // writes.
        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        tvToday.setText(tvToday.getText());
        tvYesterday.setText(tvYesterday.getText());

        // One listener serves all three date views and picks its action by the clicked view's id.
        View.OnClickListener oclBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.tvYesterday:
                        Calendar cal = Calendar.getInstance();
                        // Calendar.add rolls across boundaries, so on the first of a month this
                        // gives the last day of the previous month, and on January 1 the last day
                        // of the previous year.
                        cal.add(Calendar.DATE, -1);
                        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
                        break;
                    case R.id.tvToday:
                        String dateToday = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                        tvDate.setText(dateToday);
                        break;
                    case R.id.tvDate:
                        Calendar now = Calendar.getInstance();
                        // The picker opens on today's date; Calendar.MONTH is zero-based, which
                        // matches what the picker expects.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                                        String y = "" + year;
                                        // The picker reports a zero-based month, so 1 is added;
                                        // month and day are then padded to two digits, so month 0
                                        // and day 5 become "01" and "05".
                                        String m = ""+(monthOfYear+1);
                                        String d = ""+dayOfMonth;
                                        if (d.length()==1) d="0"+d;
                                        if (m.length()==1) m="0"+m;
                                        tvDate.setText(y+"-"+m+"-"+d);
                                    }
                                },
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH)
                        );
                        dpd.setThemeDark(true);
                        dpd.vibrate(true);
                        // Closes the picker when the activity pauses.
                        dpd.dismissOnPause(true);
                        dpd.setAccentColor(Color.parseColor("#767A86"));
                        dpd.show(getFragmentManager(), "Datepickerdialog");
                        break;
                }
            }
        };

        // Tapping the date opens the picker, and the two shortcuts set today or yesterday
        // directly.
        tvDate.setOnClickListener(oclBtn);
        tvToday.setOnClickListener(oclBtn);
        tvYesterday.setOnClickListener(oclBtn);

        pager = (ViewPager)findViewById(R.id.pager);
        // Uses the support fragment manager because FragmentEditTransactionCalcDebt is a support
        // Fragment.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; only the home item is handled below.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Fired by the up arrow that setDisplayHomeAsUpEnabled turned on.
            case android.R.id.home:
                // With fFrom null no activity is started and the screen just finishes; a value
                // that matches none of the checks behaves the same way.
                if (FragmentEditTransactionCalcDebt.fFrom!=null) {
                    if (FragmentEditTransactionCalcDebt.fFrom.equals("chartDay")) {
                        Intent intent = new Intent(getApplication(), ActivityChartDay.class);
                        startActivity(intent);
                    }
                    if (FragmentEditTransactionCalcDebt.fFrom.equals("chartYear")){
                        Intent intent = new Intent(getApplication(), ActivityChartYear.class);
                        startActivity(intent);
                    }
                    if (FragmentEditTransactionCalcDebt.fFrom.equals("chartMonth")) {
                        Intent intent = new Intent(getApplication(), ActivityChartMonth.class);
                        startActivity(intent);
                    }
                    if (FragmentEditTransactionCalcDebt.fFrom.equals("chartCategory")){
                        Intent intent = new Intent(getApplication(), ActivityChartCategory.class);
                        startActivity(intent);
                    }
                    if (FragmentEditTransactionCalcDebt.fFrom.equals("infoTransaction")){
                        Intent intent = new Intent(getApplication(), ActivityInfoTransaction.class);
                        startActivity(intent);
                    }
                    if (FragmentEditTransactionCalcDebt.fFrom.equals("infoTransactionDebt")){
                        Intent intent = new Intent(getApplication(), ActivityInfoTransactionDebt.class);
                        startActivity(intent);
                    }
                }
                // Runs in every case, so this screen leaves the back stack even after another
                // activity has been started.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the up arrow, so back and up lead to the same screen.
        if (FragmentEditTransactionCalcDebt.fFrom!=null) {
            if (FragmentEditTransactionCalcDebt.fFrom.equals("chartDay")) {
                Intent intent = new Intent(getApplication(), ActivityChartDay.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalcDebt.fFrom.equals("chartYear")){
                Intent intent = new Intent(getApplication(), ActivityChartYear.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalcDebt.fFrom.equals("chartMonth")) {
                Intent intent = new Intent(getApplication(), ActivityChartMonth.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalcDebt.fFrom.equals("chartCategory")){
                Intent intent = new Intent(getApplication(), ActivityChartCategory.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalcDebt.fFrom.equals("infoTransaction")){
                Intent intent = new Intent(getApplication(), ActivityInfoTransaction.class);
                startActivity(intent);
            }
            if (FragmentEditTransactionCalcDebt.fFrom.equals("infoTransactionDebt")){
                Intent intent = new Intent(getApplication(), ActivityInfoTransactionDebt.class);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Supplies the pager's single page.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment result;
            switch (position) {
                case 0:
                    // Every position builds the same fragment, and since getCount is 1 only
                    // position 0 is ever asked for.
                    result = FragmentEditTransactionCalcDebt.newInstance();
                    break;
                default:
                    result = FragmentEditTransactionCalcDebt.newInstance();
                    break;
            }
            return result;
        }

        @Override
        public int getCount() {
            // One page only, so the pager cannot be swiped.
            return 1;
        }
    }
}
