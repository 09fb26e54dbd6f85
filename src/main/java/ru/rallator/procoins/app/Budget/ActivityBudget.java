/*
 * Shows the budget screen: a header with total spending against the total budget and a colored
 * progress bar, above a list of budget rows. onCreate wires the views and calls run, which
 * restarts a loader. The loader result arrives in onLoadFinished, which installs a fresh Adapter
 * and passes the two totals to updateStatus. The static handler h lets other code post message 0
 * to reload the same way. Tapping a non-section row opens ActivityChartCategoryExpense for that
 * row's id and type, with the budget start date and today as date1 and date2.
 */
package ru.rallator.procoins.app.Budget;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.rallator.procoins.app.Budget.Adapter.Adapter;
import ru.rallator.procoins.app.Budget.Adapter.ItemInfo;
import ru.rallator.procoins.app.Budget.Adapter.item;
import ru.rallator.procoins.app.Budget.Loader.DataLoader;
import ru.rallator.procoins.app.Budget.Loader.ItemCallback;
import ru.rallator.procoins.app.Charts.ActivityChartCategoryExpense;
import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Components.RecyclerView.RecyclerItemClickListener;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityBudget extends ProCoinsAppCompatActivity implements Activity, LoaderManager.LoaderCallbacks<ItemCallback> {

    /**
     * Both settings are read once, when the activity object is constructed, and are never
     * reassigned, so a reload through run keeps using these values.
     */
    private String BUDGET_DATE_START = Settings.Companion.getInstance(this).getBudgetDateStart();
    private String CURRENCY = Settings.Companion.getInstance(this).getCurrency();
    /**
     * One builder is reused for every amount and percent, and each use sets the value again before
     * build.
     */
    private DoubleValue.Builder doubleValue;

    private TextView tvLeft;
    private TextView tvValueNow;
    private TextView tvLeftLabel;
    private ProgressBar progressBar;
    private RecyclerView rvBudget;

    /**
     * Static so code outside this activity can post message 0 to trigger a reload. It points at
     * the latest instance's handler and is cleared in onDestroy.
     */
    public static Handler h;
    /**
     * This instance's own reference, kept so onDestroy can tell whether h still belongs to this
     * activity.
     */
    private Handler handler;

    @SuppressLint({"HandlerLeak", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);

        doubleValue = DoubleValue.newBuilder(ActivityBudget.this, 0.0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvLeft = findViewById(R.id.tv_left);
        tvValueNow = findViewById(R.id.tv_value_now);
        TextView tvPeriod = findViewById(R.id.tv_name_periodic);
        tvLeftLabel = findViewById(R.id.tv_left_label);
        progressBar = findViewById(R.id.progressBar);
        rvBudget = findViewById(R.id.rv_planned);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        tvTitle.setText(getResources().getString(R.string.settings_hs_budget));
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBudget.setLayoutManager(mLayoutManager);
        rvBudget.setHasFixedSize(true);

        // Starts the first load; the list has no adapter until onLoadFinished runs.
        run();

        // Values 0 to 4 pick the period caption; any other value leaves the text from the layout.
        switch (Settings.Companion.getInstance(this).getBudgetPeriod()) {
            case 0:
                tvPeriod.setText(getResources().getString(R.string.settings_hs_budget1));
                break;
            case 1:
                tvPeriod.setText(getResources().getString(R.string.budget_week2));
                break;
            case 2:
                tvPeriod.setText(getResources().getString(R.string.removal_template7));
                break;
            case 3:
                tvPeriod.setText(getResources().getString(R.string.removal_template8));
                break;
            case 4:
                tvPeriod.setText(getResources().getString(R.string.removal_template9));
                break;
        }

        rvBudget.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {

            // The position indexes the adapter's live list, which holds section headers and
            // entries in display order.
            item itemAdapter = ((Adapter)rvBudget.getAdapter()).getArrayList().get(position);

            // Section headers carry no id or type, so tapping them does nothing.
            if (itemAdapter.isSection()) {
                return;
            }

            // The global category selection is emptied first, so nothing selected earlier carries
            // into the chart.
            MyApplication.get_SELECT_CATEGORIES_LIST().clear();
            Intent i = new Intent(this, ActivityChartCategoryExpense.class);
            i.putExtra("activity", "other");
            // A non-section row is cast to ItemInfo, so every entry in the list must be an
            // ItemInfo.
            i.putExtra("id", ((ItemInfo)itemAdapter).id);
            i.putExtra("type", ((ItemInfo)itemAdapter).getType());
            i.putExtra("date1", BUDGET_DATE_START);
            i.putExtra("date2", MyApplication.get_TODAY());
            i.putExtra("main", 11);
            startActivity(i);
        }));

        // Message 0 reloads the data; any other message code is ignored.
        h = handler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    run();
                }
            }
        };
    }

    /**
     * Restarting rather than initializing drops any earlier result. Each call, whether from
     * onCreate or from message 0, builds a new DataLoader through onCreateLoader and delivers
     * fresh data.
     */
    public void run() {
        //инициализируем Loader с указанием будет ли на вход параметр или нет, и класс который обратится к БД и получит данные
        getLoaderManager().restartLoader(25, Bundle.EMPTY, this);
    }

    /**
     * The id and bundle are ignored, because run only ever starts loader 25 with an empty bundle.
     */
    @NonNull
    @Override
    public Loader<ItemCallback> onCreateLoader(int i, @Nullable Bundle bundle) {
        //Создаем Loader для получения данных в фоновом потоке
        return new DataLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ItemCallback> loader, ItemCallback itemCallback) {

        // A new adapter replaces the old one on every load instead of updating it, so each reload
        // rebinds every row from the new list.
        Adapter mAdapter = new Adapter(this, itemCallback.getItems()); //передаем адаптер из полученых данных
        rvBudget.setAdapter(mAdapter);

        // The header totals come from the same loader result as the rows.
        updateStatus(itemCallback.getSumValueNowToCurrencyExpense(), itemCallback.getSumBudgetToCurrency());
    }

    /**
     * Fills the header from the total spent and the total budget. For example, 750 of 1000 gives
     * 75 %, a green bar and the "left" label, while 1200 of 1000 gives 120 %, a red bar and the
     * residue label. With no budget at all the percent is 0.
     */
    private void updateStatus(double value_now, double value_full) {
        // Guarded so an empty budget shows 0 % instead of dividing by zero.
        double percent = value_full == 0 ? 0 : value_now / value_full * 100;
        String sum_value_now = doubleValue.setDouble(value_now).setCurrency(CURRENCY).build().getValueStringSeparator(false);
        String of = this.getResources().getString(R.string.of);
        String sum_value_full = doubleValue.setDouble(value_full).setCurrency(CURRENCY).build().getValueStringSeparator(true);
        String sum_percent = doubleValue.setDouble(percent).build().getValueString();

        tvValueNow.setText(Html.fromHtml("<b>" + sum_value_now + "</b> " + of + " "
                + sum_value_full + " (" + sum_percent + " %)"));
        // The remaining amount is budget minus spent, and it turns negative once the budget is
        // overspent: 1000 minus 1200 shows -200.
        tvLeft.setText(doubleValue.setDouble(value_full - value_now).setCurrency(CURRENCY).build().getValueStringSeparator(true));
        int percentRound;
        int color;

        percentRound = (int) Math.round(percent);
        // A negative percent, from a negative spend or budget, is forced to 150 so the bar reads
        // as overspent: -50 of 1000 gives -5, then 150, and a red bar.
        if (percentRound < 0) percentRound = 150;

        // Exactly 100 % still counts as within budget and stays green.
        if (percentRound > 100) { // значит потратил больше бюджета
            color = ContextCompat.getColor(this, R.color.red);
        }
        else { // все еще остаток бюджета, рисуем зеленую полосу
            color = ContextCompat.getColor(this, R.color.green);
        }

        // Track behind the fill: white at alpha 50 of 255, with rounded corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ContextCompat.getColor(this, android.R.color.white), ContextCompat.getColor(this, android.R.color.white)});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setAlpha(50);
        gradientDrawable.setCornerRadius(20f);

        float[] outerR = new float[]{10,10, 10,10, 10,10, 10,10};

        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        pgDrawable.getPaint().setColor(color);
        // The clip reveals the colored shape from the start edge in proportion to the bar's level,
        // so the fill grows as progress rises.
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progress);
        progressBar.setBackgroundDrawable(gradientDrawable);
        // Values above the bar's maximum are clamped by ProgressBar and draw the bar full.
        progressBar.setProgress(percentRound);

        // Uses the same over-100 test as the color, so the label and the bar always agree.
        tvLeftLabel.setText(this.getResources().getString(percentRound > 100 ? R.string.statistics_residue : R.string.activity_left));

    }

    @Override
    public void onLoaderReset(@NonNull Loader<ItemCallback> loader) {

    }

    @Override
    protected void onDestroy() {
        // Pending reload messages are dropped so none reaches a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // h is cleared only if it still points at this instance's handler, so a newer activity
        // that has already replaced it keeps working.
        if (h == handler) h = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true only lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
