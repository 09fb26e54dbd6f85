/*
 * Runs an interactive loan calculator screen with three fields (principal, rate and term), each
 * paired with a seek bar, plus a spinner that picks annuity or differential repayment. Every edit,
 * slider move or spinner pick goes through a debounce worker, which waits for input to go quiet
 * and then posts a single recalculation to the UI thread. The recalculation builds a Calculate
 * from the field texts. It fills the summary labels and a two-slice pie of interest against
 * principal, and hands Calculate's page data to a tabbed ViewPager. When a field reads zero, a
 * faded placeholder with zero totals and a fixed 75/25 pie is shown instead.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rallator.procoins.app.Charts.Chart.ChartPie;
import ru.rallator.procoins.app.Components.InputFilterValue;
import ru.rallator.procoins.app.Components.Tabs.SlidingTabLayout;
import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.AdapterPager;
import ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter.AdapterSpinner;
import ru.rallator.procoins.app.Instruments.CreditCalculate.Unit.Calculate;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityCreditCalculator extends ProCoinsAppCompatActivity {

    private LinearLayout contentData;

    /**
     * Debounce worker. It is non-null only while a wait is in progress, and the worker clears it
     * under the activity lock when it decides to fire.
     */
    private Thread t;
    /**
     * Index 0 colours the interest slice and its swatch, and index 1 colours the principal.
     * colorsEmpty keeps the same order for the placeholder.
     */
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> colorsEmpty = new ArrayList<>();
    private TextView tvRepaidDebt;
    private TextView tvRercentage;
    private TextView tvCreditValue;
    private AppCompatSeekBar seekBarCredit;
    private AppCompatSeekBar seekBarPercent;
    private AppCompatSeekBar seekBarPeriod;
    private View ivCredit;
    private View ivPercentage;
    private EditText etValue;
    private EditText etPercent;
    private EditText etPeriod;
    private Spinner spinnerType;
    private PieChart chart;
    private ChartPie chartPie;
    /**
     * Pie slices. run(fm) clears this list first, so each redraw adds exactly two entries.
     */
    private ArrayList<PieEntry> yVal = new ArrayList<>();
    /**
     * Count of 100 ms ticks since the last input. thread() resets it to zero on each new input
     * while a worker is waiting.
     */
    private int timePb = 0;
    /**
     * False after a recalculation ran with some input at zero. While it stays false, further
     * incomplete inputs skip recalculating, so the placeholder is drawn once.
     */
    private boolean completeData = true;
    private Calculate calculate;
    private ViewPager pager;
    private SlidingTabLayout tabs;
    private DoubleValue.Builder doubleValue;
    /**
     * Volatile because the worker thread reads it. It is false only while the UI-thread
     * recalculation runs, which holds a worker back from firing.
     */
    private volatile boolean loadData = true;
    /**
     * True while code, not the user, moves a seek bar, so the slider listeners don't write back
     * into the text fields.
     */
    private boolean inputKeyboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_calculator);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView title = (TextView) findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        title.setText("Кредитный калькулятор");
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        colors.add(getResources().getColor(R.color.orange));
        colors.add(getResources().getColor(R.color.blue));

        colorsEmpty.add(getResources().getColor(R.color.textC));
        colorsEmpty.add(getResources().getColor(R.color.textB));

        // Zero-input calculation, so calculate is never null when emptyData builds the pager
        // before any real result exists.
        calculate = new Calculate(Calculate.TypeCredit.Annuity, 0.0, 0d, 0);

        doubleValue = DoubleValue.newBuilder(this, 0.0);

        seekBarCredit = (AppCompatSeekBar) findViewById(R.id.sb_value_credit);
        seekBarPercent = (AppCompatSeekBar) findViewById(R.id.sb_percent);
        seekBarPeriod = (AppCompatSeekBar) findViewById(R.id.sb_period);
        ivCredit = findViewById(R.id.iv_value_credit);
        ivPercentage = findViewById(R.id.iv_value_percentage);

        etValue = (EditText) findViewById(R.id.et_value_credit);
        etPercent = (EditText) findViewById(R.id.et_percent);
        etPeriod = (EditText) findViewById(R.id.et_period);

        tvRepaidDebt = (TextView) findViewById(R.id.tv_repaid_debt);
        tvRercentage = (TextView) findViewById(R.id.tv_percentage);
        tvCreditValue = (TextView) findViewById(R.id.tv_credit_value);
        contentData = (LinearLayout) findViewById(R.id.content_data);

        spinnerType = (Spinner) findViewById(R.id.spinner_type);

        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        chart = (PieChart) findViewById(R.id.chart);
        // Only emptyData sets this back to VISIBLE.
        contentData.setVisibility(View.INVISIBLE);
        chartPie = ChartPie.getInstance();
        chartPie.setPieChart(this, chart);

        // The RxTextView subscriptions made here emit each field's current text at once, so a
        // first debounced recalculation is queued during onCreate.
        generateSeekBar();
        generateEditText(this);
        generateSpinnerPeriod();
        customChart();

        // Keeps up to four pages on each side of the current one alive instead of recreating them
        // while swiping.
        pager.setOffscreenPageLimit(4);

        // The second argument is 8 when the settings currency is BTC and 2 otherwise.
        etValue.setFilters(new InputFilter[]{new InputFilterValue(10,
                Settings.getInstance(this).build().getCurrency().equals("BTC") ? 8 : 2)});
        etPeriod.setFilters(new InputFilter[]{new InputFilterValue(3, 0)});
        etPercent.setFilters(new InputFilter[]{new InputFilterValue(3, 2)});

        tabs.setCustomTabView(R.layout.item_tabs_credit, R.id.tv_name, R.id.iv_indicator);
        // Every tab gets the same orange colour whatever its position.
        tabs.setCustomTabColorizer(position -> getResources().getColor(R.color.orange));
    }

    private void customChart() {
        // Both radii are 37, so no translucent ring shows between the hole and the slices.
        chart.setTransparentCircleRadius(37f);
        chart.setHoleRadius(37f);
    }

    /**
     * Shows a faded placeholder: zero totals, a fixed 75/25 pie in the grey colours, and a pager
     * built from whatever calculate currently holds.
     */
    private void emptyData(FragmentManager fm) {
        contentData.setAlpha(0.5f);
        contentData.setVisibility(View.VISIBLE);
        ivPercentage.setBackgroundColor(colorsEmpty.get(0));
        ivCredit.setBackgroundColor(colorsEmpty.get(1));

        yVal.add(new PieEntry(75f, 2));
        yVal.add(new PieEntry(25f, 2));

        tvCreditValue.setText(doubleValue.setDouble(0.0).setCurrency(Settings.getInstance(this).build().getCurrency())
                .build().getValueStringSeparator(true));
        tvRepaidDebt.setText(doubleValue.setDouble(0.0).setCurrency(Settings.getInstance(this).build().getCurrency())
                .build().getValueStringSeparator(true));
        tvRercentage.setText(doubleValue.setDouble(0.0).setCurrency(Settings.getInstance(this).build().getCurrency())
                .build().getValueStringSeparator(true));

        chartPie.getChart().inputParamsPie(colorsEmpty, yVal);
        chart.getData().setDrawValues(true);
        chart.getData().setValueTextSize(9f);
        chartPie.getChart().run();

        AdapterPager adapterPager = new AdapterPager(fm, this, calculate.convertToPage());
        pager.setAdapter(adapterPager);
        tabs.setViewPager(pager);
        // Lets any waiting debounce worker fire.
        loadData = true;
    }

    /**
     * Redraws everything from the field texts, so it must run on the UI thread. The chart and
     * slice list are cleared first because both branches append to them.
     */
    private void run(FragmentManager fm) {
        yVal.clear();
        chart.clear();
        // Compares raw text to "0", which is what the text listeners put into emptied fields. The
        // Runnable checks parsed values separately. The non-short-circuit | gives the same result
        // as || here.
        if (etPercent.getText().toString().equals("0") |
                etPeriod.getText().toString().equals("0") |
                etValue.getText().toString().equals("0")) {
            emptyData(fm);
            return;
        } else {
            contentData.setAlpha(1f);
            ivPercentage.setBackgroundColor(colors.get(0));
            ivCredit.setBackgroundColor(colors.get(1));

            // Spinner position 0 means Annuity, matching the list order in generateSpinnerPeriod,
            // and any other position means Differential. Integer.valueOf needs the period text to
            // be a plain integer.
            calculate = new Calculate(spinnerType.getSelectedItemPosition() == 0 ? Calculate.TypeCredit.Annuity :
                    Calculate.TypeCredit.Differential,
                    doubleValue.setDouble(etValue.getText().toString()).build().toDouble(),
                    doubleValue.setDouble(etPercent.getText().toString()).build().toDouble(),
                    Integer.valueOf(etPeriod.getText().toString()));

            // The first slice is total interest and the second is principal, so orange marks
            // interest and blue marks principal. Example: principal 100000 with interest 20000
            // gives interest one sixth of the pie.
            yVal.add(new PieEntry((float) doubleValue.setDouble(calculate.getAmountInterest()).setCurrency(Settings.getInstance(this).build().getCurrency())
                    .build().toDouble(), 2));
            yVal.add(new PieEntry((float) doubleValue.setDouble(etValue.getText().toString()).setCurrency(Settings.getInstance(this).build().getCurrency())
                    .build().toDouble(), 2));

            tvCreditValue.setText(doubleValue.setDouble(etValue.getText().toString()).setCurrency(Settings.getInstance(this).build().getCurrency())
                    .build().getValueStringSeparator(true));
            tvRepaidDebt.setText(doubleValue.setDouble(calculate.getPaymentAmount()).setCurrency(Settings.getInstance(this).build().getCurrency())
                    .build().getValueStringSeparator(true));
            tvRercentage.setText(doubleValue.setDouble(calculate.getAmountInterest()).setCurrency(Settings.getInstance(this).build().getCurrency())
                    .build().getValueStringSeparator(true));

            chartPie.getChart().inputParamsPie(colors, yVal);
            chart.getData().setDrawValues(true);
            chart.getData().setValueTextSize(9f);
            chartPie.getChart().run();

            // A fresh adapter each time, so the tabs show pages from the new Calculate.
            AdapterPager adapterPager = new AdapterPager(fm, this, calculate.convertToPage());
            pager.setAdapter(adapterPager);
            tabs.setViewPager(pager);
            loadData = true;
        }
    }

    /**
     * List order fixes what spinner positions mean in run(fm): 0 is annuity and 1 is differential.
     */
    private void generateSpinnerPeriod() {
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("Аннуитетный");
        spinnerArray.add("Дифференцированный");

        AdapterSpinner adapter = new AdapterSpinner(this, R.layout.item_spinner_credit, spinnerArray);
        spinnerType.setAdapter(adapter);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
                // Clears the echo guard so later slider moves update the fields again, then
                // schedules a recalculation.
                inputKeyboard = false;
                thread();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    // Debounces recalculation: waits until input has been idle for a few ticks and the previous load finished.
    private synchronized void thread() {
        // Both this method and the worker's check hold the activity lock. So an input either
        // resets a live worker's counter or, once the worker has cleared t, starts a new one, and
        // no input is lost.
        if (t == null) {
            t = new Thread(() -> {
                try {
                    boolean pending;
                    do {
                        TimeUnit.MILLISECONDS.sleep(100);
                        synchronized (ActivityCreditCalculator.this) {
                            timePb++;
                            // Waiting continues until four ticks pass with no reset and no
                            // recalculation in progress. Example: one keystroke counts 1, 2, 3, 4
                            // and fires after about 400 ms. A keystroke at tick 3 resets the count
                            // to 0 and needs four more ticks.
                            pending = (timePb <= 3) | (!loadData);
                            if (!pending) {
                                t = null;
                                timePb = 0;
                            }
                        }
                    } while (pending);
                    // Posted because views may only be touched on the UI thread.
                    runOnUiThread(run);
                } catch (InterruptedException ignored) {
                }
            });
            t.start();
        } else {
            timePb = 0;
        }
    }

    /**
     * Executed on the UI thread when a debounce wait ends.
     */
    private Runnable run = () -> {
        double value = doubleValue.setDouble(etValue.getText().toString()).build().toDouble();
        double period = doubleValue.setDouble(etPeriod.getText().toString()).build().toDouble();
        double percent = doubleValue.setDouble(etPercent.getText().toString()).build().toDouble();
        // Skips when the last recalculation already showed incomplete input and this one is still
        // incomplete. It still runs the first time a value drops to zero, which draws the
        // placeholder.
        if (!completeData && (value == 0 || period == 0 || percent == 0)) return;
        completeData = value != 0 && period != 0 && percent != 0;
        loadData = false;
        // Set so the seek bar update below doesn't write a rounded value back into the credit
        // field.
        inputKeyboard = true;
        // The cast binds before the division, so this is integer division: a value of 12345 gives
        // progress 24.
        seekBarCredit.setProgress((int) doubleValue.setDouble(etValue.getText().toString()).build().toDouble() / 500);

        run(getSupportFragmentManager());

        // Cleared so user drags on the sliders update the fields again.
        inputKeyboard = false;
    };

    @SuppressLint("CheckResult")
    private void generateEditText(final Context context) {
        // One rounded white box with a light grey 2 px border, shared by all three fields.
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                getResources().getColor(R.color.white), getResources().getColor(R.color.white)});
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(2, ContextCompat.getColor(context, R.color.grey_light));
        shape.setCornerRadius(4);

        etValue.setBackgroundDrawable(shape);
        etPercent.setBackgroundDrawable(shape);
        etPeriod.setBackgroundDrawable(shape);

        RxTextView.textChanges(etValue).subscribe(e -> {
            // An emptied field is refilled with "0", which fires this listener again, and the zero
            // then leads to the placeholder. The other two fields follow the same pattern.
            if (TextUtils.isEmpty(e.toString())) etValue.setText("0");
            thread();
        });

        RxTextView.textChanges(etPercent).subscribe(e -> {
            if (TextUtils.isEmpty(e.toString())) etPercent.setText("0");
            thread();
        });

        RxTextView.textChanges(etPeriod).subscribe(e -> {
            if (TextUtils.isEmpty(e.toString())) etPeriod.setText("0");
            thread();
        });
    }

    private void generateSeekBar() {
        seekBarPercent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores progress set by code while inputKeyboard is on.
                if (inputKeyboard) return;
                // Each step is 0.1 percent, kept unrounded at two places, so progress 45 gives
                // about 4.5.
                etPercent.setText(doubleValue.setDouble(progress * 0.1f).setRound(false)
                        .setScale(2).build().getValueString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarCredit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (inputKeyboard) return;
                // Each step is 500 units, so progress 20 gives 10000. This is the inverse of the
                // division in the Runnable.
                etValue.setText(doubleValue.setDouble(progress * 500).setScale(2)
                        .build().getValueString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarPeriod.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (inputKeyboard) return;
                // Progress maps one to one onto the period.
                etPeriod.setText(doubleValue.setDouble(progress).setScale(2).build().getValueString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without inflating anything, so the up arrow is the only action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
