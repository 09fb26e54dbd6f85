/*
 * Screen that shows expense or profit statistics for a chosen period, with an optional comparison
 * period. The spinner, the expense/profit toggle, the comparison checkbox and both calendar
 * dialogs only change fields, and each one then calls initChart. initChart restarts loader 28, so
 * onCreateLoader builds a DataLoader from the current field values. When loading ends,
 * onLoadFinished passes the result to notifyData, which rebuilds the list and the date labels.
 * Other code can request a reload by sending message 0 to the static handler h, which exists only
 * while the activity is alive.
 */
package ru.rallator.procoins.app.Menu.Statistics;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import ru.rallator.procoins.app.Charts.Chart.CalendarChart;
import ru.rallator.procoins.app.Charts.Chart.NotifyChart;
import ru.rallator.procoins.app.Charts.Chart.OnSelectCalendarItemListener;
import ru.rallator.procoins.app.Menu.Statistics.Item.AdapterStatisticsItem;
import ru.rallator.procoins.app.Menu.Statistics.Item.PeriodDate;
import ru.rallator.procoins.app.Menu.Statistics.Loader.DataCallback;
import ru.rallator.procoins.app.Menu.Statistics.Loader.DataLoader;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityStatistics extends ProCoinsAppCompatActivity implements PeriodDate, NotifyChart, OnSelectCalendarItemListener,
    LoaderManager.LoaderCallbacks<DataCallback> {

  public static Handler h;

  private View content;
  private TextView tvDate;
  private TextView tvDateBack;
  private ImageView ivCalendar;
  private AppCompatCheckBox cbBack;
  private TextView tvType;
  private RecyclerView rvExpense;
  private Spinner spinner;
  private ProgressBar progress;

  private boolean backStatistics = false;
  /**
   * True means expense and false means profit. The value is read from the same stored setting that
   * the loader uses.
   */
  private boolean expenseShow = MyApplication.get_STATISTICS_TYPE() == 0;

  /**
   * Spinner position from 0 to 6. Position 6 is the user-chosen date range held in userDate1 and
   * userDate2.
   */
  private int period;
  /**
   * Stays true until a preset position from 0 to 5 is picked. While it is true, selecting position
   * 6 loads the saved range instead of opening the range dialog.
   */
  private boolean firstShow = true;

  private CalendarChart calendarChart;
  private String userDate1 = MyApplication.get_CHART_DATE1();
  private String userDate2 = MyApplication.get_CHART_DATE2();
  private String userDateBack1 = MyApplication.get_CHART_DATE1();
  private String userDateBack2 = MyApplication.get_CHART_DATE2();

  @SuppressLint("HandlerLeak")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics);

    int tmpPeriod = MyApplication.get_CHART_DATE_CONTINUE(this);
    // A stored period of 5 opens the screen on position 6.
    period = tmpPeriod == 5 ? 6 : tmpPeriod;
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);

    content = findViewById(android.support.design.R.id.content);
    progress = findViewById(R.id.progress);
    tvDate = findViewById(R.id.tv_date);
    rvExpense = findViewById(R.id.rv_expense);
    tvDateBack = findViewById(R.id.tv_date_back);
    cbBack = findViewById(R.id.cb_back);
    tvType = findViewById(R.id.tv_type);
    spinner = findViewById(R.id.spinner_period);
    ivCalendar = findViewById(R.id.btn_calendar);

    // Content stays hidden behind the progress bar until notifyData runs for the first time.
    progress.setVisibility(View.VISIBLE);
    content.setVisibility(View.GONE);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    rvExpense.setLayoutManager(layoutManager);
    rvExpense.setHasFixedSize(true);
    calendarChart = new CalendarChart(this, this);

    // No load starts in onCreate itself. Loads go through initChart, which is reached from the
    // spinner's selection callback and the other listeners.
    spinnerPeriod();

    cbBack.setOnClickListener(view -> {
      backStatistics = cbBack.isChecked();
      initChart();
    });

    tvType.setOnClickListener(view -> {
      if (expenseShow) {
        // The stored type is written before initChart, because onCreateLoader reads it from
        // MyApplication rather than from expenseShow.
        MyApplication.set_STATISTICS_TYPE(1);
        initChart();
        expenseShow = false;
        tvType.setText(getResources().getString(R.string.profit));
      } else {
        MyApplication.set_STATISTICS_TYPE(0);
        initChart();
        expenseShow = true;
        tvType.setText(getResources().getString(R.string.expense));
      }
    });

    // Opens the calendar in mode 5 on today's date, and the chosen range comes back through
    // onSelectCalendarItemListener.
    ivCalendar.setOnClickListener(view -> calendarChart.showDialog(5, "", "", MyApplication.get_TODAY(), MyApplication.get_TODAY()));

    h = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // Only message 0 is handled. Any other what value is ignored.
        if (msg.what == 0) {
          initChart();
        }
      }
    };
  }

  @Override
  public void onSelectCalendarItemListener(String date1, String date2) {
    userDate1 = date1;
    userDate2 = date2;
    initChart();
  }

  @Override
  public void onSelectDialogDay(String date) {

  }

  @Override
  public void onCancelDialogPeriod() {
    // Moving back to position 0 sends the selection through onItemSelected, which reloads for that
    // preset.
    spinner.setSelection(0);
  }

  @Override
  public void onSelectDialogPeriod(String date1, String date2) {
    this.userDate1 = date1;
    this.userDate2 = date2;
    // A range picked in the dialog always switches to the user period and turns comparison off.
    period = 6;
    backStatistics = false;
    cbBack.setChecked(false);
    initChart();
  }

  @Override
  public void initChart() {

    // Position 5 has no case, so the checkbox keeps its previous label. That position hides the
    // checkbox anyway.
    switch (period) {
      case 0:
        cbBack.setText(getResources().getString(R.string.stat_1));
        break;
      case 1:
        cbBack.setText(getResources().getString(R.string.stat_5));
        break;
      case 2:
        cbBack.setText(getResources().getString(R.string.stat_2));
        break;
      case 3:
        cbBack.setText(getResources().getString(R.string.stat_4));
        break;
      case 4:
        cbBack.setText(getResources().getString(R.string.stat_3));
        break;
      case 6:
        cbBack.setText(getResources().getString(R.string.statistics_period_user));
        break;
    }
    tvDateBack.setVisibility(backStatistics ? View.VISIBLE : View.GONE);

    // restartLoader drops any running load for id 28, so the new loader sees the field values that
    // were just changed.
    getLoaderManager().restartLoader(28, Bundle.EMPTY, this);

  }

  private void spinnerPeriod() {

    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.statistics_period, R.layout.textview_white);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);

    spinner.setSelection(period);

    tvType.setText(MyApplication.get_STATISTICS_TYPE() == 0 ? getResources().getString(R.string.expense) : getResources().getString(R.string.profit));

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        period = position;
        switch (position) {
          case 0:
            initChart();
            firstShow = false;
            ivCalendar.setVisibility(View.GONE);
            cbBack.setVisibility(View.VISIBLE);
            break;
          case 1:
            initChart();
            firstShow = false;
            ivCalendar.setVisibility(View.GONE);
            cbBack.setVisibility(View.VISIBLE);
            break;
          case 2:
            initChart();
            firstShow = false;
            ivCalendar.setVisibility(View.GONE);
            cbBack.setVisibility(View.VISIBLE);
            break;
          case 3:
            initChart();
            firstShow = false;
            ivCalendar.setVisibility(View.GONE);
            cbBack.setVisibility(View.VISIBLE);
            break;
          case 4:
            initChart();
            firstShow = false;
            ivCalendar.setVisibility(View.GONE);
            cbBack.setVisibility(View.VISIBLE);
            break;
          // Position 5 turns comparison off and hides the checkbox, so no comparison can be
          // requested for it.
          case 5:
            backStatistics = false;
            cbBack.setChecked(false);
            initChart();
            firstShow = false;
            ivCalendar.setVisibility(View.GONE);
            cbBack.setVisibility(View.GONE);
            break;
          case 6:
            ivCalendar.setVisibility(View.VISIBLE);
            cbBack.setVisibility(View.VISIBLE);
            if (!firstShow) {
              // period - 1 is 5 here, the same dialog mode the calendar icon uses, prefilled with
              // the last user range.
              calendarChart.showDialog(period - 1, "", "", userDate1, userDate2);
            } else {
              initChart();
            }
            break;
        }
      }

      public void onNothingSelected(AdapterView<?> parent) {
      }

    });

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void notifyData(DataCallback data) {

    // A new adapter is built for each result, carrying the current comparison flag, type and
    // period.
    AdapterStatisticsItem adapter = new AdapterStatisticsItem(this, data.getItems(), backStatistics,
        MyApplication.get_STATISTICS_TYPE(), period, data.getDate1(), data.getDate2());
    rvExpense.setAdapter(adapter);

    // Position 0 shows a single date, and every other position shows "start - end". Comparison
    // dates are shown only while backStatistics is set.
    if (period == 0) {
      tvDate.setText(MyApplication.GetDateName(this, data.getDate1(), new int[]{1, 1, 1}, true, false));
      if (backStatistics)
        tvDateBack.setText(MyApplication.GetDateName(this, data.getDateBack1(), new int[]{1, 1, 1}, true, false));
    } else {
      tvDate.setText(MyApplication.GetDateName(this, data.getDate1(), new int[]{1, 1, 1}, true, false)
          + " - " + MyApplication.GetDateName(this, data.getDate2(), new int[]{1, 1, 1}, true, false));
      if (backStatistics)
        tvDateBack.setText(MyApplication.GetDateName(this, data.getDateBack1(), new int[]{1, 1, 1}, true, false)
            + " - " + MyApplication.GetDateName(this, data.getDateBack2(), new int[]{1, 1, 1}, true, false));
    }

    progress.setVisibility(View.GONE);
    content.setVisibility(View.VISIBLE);
  }

  @Override
  public Loader<DataCallback> onCreateLoader(int id, Bundle args) {
    // Takes a snapshot of the current fields, so later changes need another restartLoader to take
    // effect.
    return new DataLoader(this, period, MyApplication.get_STATISTICS_TYPE(), backStatistics, userDate1, userDate2, userDateBack1, userDateBack2);
  }

  @Override
  public void onLoadFinished(Loader<DataCallback> loader, DataCallback data) {
    notifyData(data);
  }

  @Override
  public void onLoaderReset(Loader<DataCallback> loader) {

  }

  @Override
  public void onClose() {
  }

  @Override
  protected void onDestroy() {
    // Pending messages are dropped and h is cleared, so any sender must check h for null before
    // using it.
    if (h != null) {
      h.removeCallbacksAndMessages(null);
      h = null;
    }
    super.onDestroy();
  }
}
