/*
 * Shows the planned expense budget: one row per active expense category with a nonzero budget,
 * showing how much was spent against it. A header shows the totals and an animated progress bar.
 * onCreate must call addArrayItem before filling the header, because addArrayItem accumulates the
 * totals, converted into the user's currency, in the fields sumValueNowToCurrency and
 * sumBudgetToCurrency. A budget period of 0 labels the header per month, and a period of 1
 * multiplies each budget by 12. Tapping a row stores the category id and the "expense" group in
 * HomeScreen's static fields and opens the category chart.
 */
package ru.rallator.procoins.app.Unconfirmed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.rallator.procoins.app.Charts.ActivityChartCategory;
import ru.rallator.procoins.app.Components.RecyclerItemClickListener;
import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Unconfirmed.Adapter.AdapterItemInfoNew;
import ru.rallator.procoins.app.Unconfirmed.Adapter.ItemInfo;
import ru.rallator.procoins.app.Unconfirmed.Adapter.item;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class ActivityPlanned extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_planned);

        // Screens whose smallest width is at least 600dp are locked to landscape and all others to
        // portrait.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        TextView tvValueNow = (TextView) findViewById(R.id.tv_value_now);
        TextView tvValueFull = (TextView) findViewById(R.id.tv_value_full);
        TextView tvOr = (TextView) findViewById(R.id.tv_or);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ProgressBar progressBarBg = (ProgressBar) findViewById(R.id.progressBarBG);

        setSupportActionBar(mActionBarToolbar);

        final ActionBar actionBar = getSupportActionBar();

        title.setText(getResources().getString(R.string.title_activity_activity_unconfirmed));

        // Android does not run assert statements by default, so a null action bar would fail on
        // the next call instead of here.
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        RecyclerView rvPlanned = (RecyclerView) findViewById(R.id.rv_planned);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        rvPlanned.setLayoutManager(llm);

        // Must run before the header is filled: this call builds the rows and also accumulates the
        // two currency totals read just below.
        ArrayList<item> arrayItem = addArrayItem(this.getApplication());

        AdapterItemInfoNew adapterItemInfo = new AdapterItemInfoNew(this.getApplication(), arrayItem);

        rvPlanned.setAdapter(adapterItemInfo);

        // Totals are shown with two decimals. The currency symbol string goes through
        // Html.fromHtml so any entity or markup in it renders as text.
        tvValueNow.setText(HomeScreen.DoubleToString(sumValueNowToCurrency, 2));
        tvValueFull.setText(HomeScreen.DoubleToString(sumBudgetToCurrency, 2) +
                " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));
        tvLeft.setText(HomeScreen.DoubleToString(sumBudgetToCurrency - sumValueNowToCurrency, 2) +
                " " + Html.fromHtml(ActivityWelcom.getCurrencyChar(ActivityWelcom.app.get_USER_CURRENCY())));

        if (ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD() == 0) {
            tvName.setText("Запланировано\nза месяц");
        } else {
            tvName.setText("Запланировано\nза год");
        }


        // Share of the planned total already spent; for example 450 spent of 600 planned gives
        // 75.0, rounded to 75.
        double v = sumValueNowToCurrency / sumBudgetToCurrency * 100;

        int procent = (int) Math.round(v);

        // With a single target value, the animator starts from the bar's current progress and
        // reaches the percentage over 800 ms after a 500 ms delay, slowing toward the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", procent);
        animation.setDuration(800);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartDelay(500);
        animation.start();

        // The 35% threshold sets the totals' text colour: 75 gives white, 20 gives the theme
        // colour.
        if (procent > 35) {
            tvValueNow.setTextColor(getResources().getColor(R.color.white));
            tvValueFull.setTextColor(getResources().getColor(R.color.white));
            tvOr.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvValueNow.setTextColor(getResources().getColor(R.color.theme_color));
            tvValueFull.setTextColor(getResources().getColor(R.color.theme_color));
            tvOr.setTextColor(getResources().getColor(R.color.theme_color));
        }

        // When spending exceeds the plan, for example 750 of 600 giving 125, both bars get
        // different drawables and a second animation to the same percentage is started.
        if (procent > 100) {

            ObjectAnimator animation1 = ObjectAnimator.ofInt(progressBar, "progress", procent);
            animation1.setDuration(800);
            animation1.setInterpolator(new DecelerateInterpolator());
            animation1.setStartDelay(500);
            animation1.start();

            Drawable draw = getResources().getDrawable(R.drawable.progressbar_planned_low);
            progressBar.setProgressDrawable(draw);

            Drawable drawBG = getResources().getDrawable(R.drawable.progressbar_planned_bg100);
            progressBarBg.setProgressDrawable(drawBG);
        }


        // The category id comes from the tv_id text of the tapped row's view, not from arrayItem.
        // It reaches the chart screen through HomeScreen's static fields; the intent carries only
        // an empty "activity" extra.
        rvPlanned.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        TextView id = (TextView) view.findViewById(R.id.tv_id);

                        Intent intent = new Intent(ActivityPlanned.this, ActivityChartCategory.class);
                        intent.putExtra("activity", "");
                        HomeScreen.selectGroup = "expense";
                        HomeScreen.getID = id.getText().toString();
                        startActivity(intent);
                    }
                })
        );
    }

    /**
     * Running totals in the user's currency. addArrayItem only adds to them, so each extra call
     * adds the same amounts again.
     */
    double sumBudgetToCurrency = 0;
    double sumValueNowToCurrency;

    /**
     * Reads the current account's expense categories whose status is not "0" and whose budget
     * value is neither "0" nor "0.0". For each one it sums the spending and builds an ItemInfo
     * row. Row figures stay in the category's own currency, while the two fields gather amounts
     * converted to the user's currency.
     */
    public ArrayList<item> addArrayItem(Context context) {
        ArrayList<item> result = new ArrayList<>();
        double sum = 0;

        SQLiteDatabase db = ActivityWelcom.app.get_DB_Helper().getReadableDatabase();
        Cursor c = db.rawQuery("select id, name, value, icon, currency, color from tb_category where login = ? and type = ? and status != ? and value != ? and value != ?",
                new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                        "expense",
                        "0",
                        "0",
                        "0.0",});

        if (c.moveToFirst()) {
            do {
                sum = 0;

                // Sums value_currency for the category's transactions with status "1", dated from
                // 1899-01-01 up to today as yyyy-MM-dd text, whose date also contains the period
                // date string. Text comparison matches date order because both sides use this
                // fixed format. SUM with no matches still returns one row holding NULL, which
                // getDouble reads as 0.
                Cursor c1 = db.rawQuery("select sum(value_currency) from tb_transaction where login = ? and category = ? " +
                                "and data BETWEEN ? and ? and status = ? and data like ?",
                        new String[]{ActivityWelcom.app.get_USER_ACCOUNT_ID(),
                                c.getString(0),
                                "1899-01-01",
                                new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
                                "1",
                                "%" + ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD_DATE() + "%",});
                if (c1.moveToFirst()) {
                    // The spending is converted from the category's currency (column 4) into the
                    // user's currency for the header, while sum keeps the unconverted figure for
                    // this row.
                    sumValueNowToCurrency = sumValueNowToCurrency + HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY()
                            , c.getString(4), c1.getDouble(0), -1, -1);
                    sum = sum + c1.getDouble(0);
                }
                c1.close();

                double budgetBD = c.getDouble(2);
                double budgetBDToCurrency = HomeScreen.TranslateCurrency(ActivityWelcom.app.get_USER_CURRENCY()
                        , c.getString(4), c.getDouble(2), -1, -1);

                // Period 1 scales the stored budget by 12, e.g. 500 becomes 6000, both in the
                // row's currency and in the converted total.
                if (ActivityWelcom.app.get_ACCOUNT_BUDGET_PERIOD() == 1) {
                    budgetBD = budgetBD * 12;
                    budgetBDToCurrency = budgetBDToCurrency * 12;
                }

                // Per-row percentage; for example 1500 spent of a 6000 budget gives 25.
                double v = sum / budgetBD * 100;
                int procent = (int) Math.round(v);

                // Passes id, name, spent, budget, remaining (negative when spending exceeds
                // budget), the currency symbol rendered from HTML, the colour and the icon
                // resource id (0 if no mipmap has the name). The percentage comes last.
                result.add(new ItemInfo(c.getString(0),
                        c.getString(1),
                        sum,
                        budgetBD,
                        budgetBD - sum,
                        "" + Html.fromHtml(ActivityWelcom.getCurrencyChar(c.getString(4))),
                        c.getInt(5),
                        context.getResources().getIdentifier(c.getString(3), "mipmap", "ru.rallator.procoins.app"),
                        procent));

                sumBudgetToCurrency = sumBudgetToCurrency + budgetBDToCurrency;

            } while (c.moveToNext());
        }
        // Each spending cursor is closed inside the loop and the category cursor here; the
        // database comes from the shared helper and is left open.
        c.close();
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the debt-creation screen's menu resource for this toolbar.
        getMenuInflater().inflate(R.menu.menu_activity_create_debt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; any other item falls through to the default handling
        // and its result.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
