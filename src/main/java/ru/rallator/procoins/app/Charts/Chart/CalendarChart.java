/*
 * Opens the period picker for a chart and reports the choice through an
 * OnSelectCalendarItemListener. A day request shows a day bottom sheet. Week, month, quarter and
 * year requests count periods up to today, turn that count into a start and end date, and build
 * the calendar items, caching them in map, before showing a bottom sheet. A custom request opens a
 * two-date dialog that checks the range before reporting it. Every path casts the context to
 * Activity, so it must be one.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.rallator.procoins.app.Charts.Voids;
import ru.rallator.procoins.app.Dialog.ChartCalendar.BottomsheetCalendar;
import ru.rallator.procoins.app.Dialog.ChartCalendar.BottomsheetCalendarDay;
import ru.rallator.procoins.app.Dialog.ChartCalendar.Item;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.Manager.DateManager;

/**
 * Holds the context and listener given at construction and a per-instance item cache; each dialog
 * it opens reports back through that same listener.
 */
public class CalendarChart {
    private Context context;
    private OnSelectCalendarItemListener onSelectCalendarItemListener;
    /**
     * Cache of calendar item lists keyed by the range and period arguments; entries are added on
     * first request and never removed here, so repeated calls with equal arguments get the same
     * List instance.
     */
    private Map<String, List<Item>> map = new HashMap<>();

    /**
     * Period codes accepted by showDialog; any other value matches no case and opens nothing.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;
    private static final int PERIOD_QUARTER = 3;
    private static final int PERIOD_YEAR = 4;
    private static final int PERIOD_USER = 5;

    /**
     * Stores both references as given; context is later cast to Activity for owner, fragment
     * manager and window access.
     */
    public CalendarChart(Context context, OnSelectCalendarItemListener onSelectCalendarItemListener) {
        this.context = context;
        this.onSelectCalendarItemListener = onSelectCalendarItemListener;
    }

    /**
     * Picks the dialog by typePeriod; endDateBudget and endDateRate only affect the cache key, and
     * dateStart and dateEnd are only used for the custom period.
     */
    public void showDialog(int typePeriod, String endDateBudget, String endDateRate, String dateStart, String dateEnd) {
        switch (typePeriod) {
            case PERIOD_DAY: {
                BottomsheetCalendarDay bottomsheetCalendarDay = new BottomsheetCalendarDay(context, onSelectCalendarItemListener);
                // Sets the Activity as the sheet's owner; the cast throws if context is not an
                // Activity.
                bottomsheetCalendarDay.setOwnerActivity((Activity) context);
                bottomsheetCalendarDay.show();
                // Copies the host Activity's system UI visibility flags onto the sheet's decor
                // view, so the sheet's system bars match the screen beneath it; getWindow() is
                // used only after show().
                bottomsheetCalendarDay.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                break;
            }
            case PERIOD_WEEK: {
                // Counts typePeriod-sized periods between the end date from Voids.getEndDateBD and
                // today's date.
                int minDays = Voids.getCountPeriod(context, Voids.getEndDateBD(context, ""), MyApplication.get_TODAY(), typePeriod);
                // With no whole period available, nothing is shown and the listener is not called.
                if (minDays == 0) return;
                // Turns the period count into a two-element array read as start date at index 0
                // and end date at index 1.
                String[] dates = Voids.setDateStartEnd(context, minDays, typePeriod);
                // Items come from the cache, so reopening with the same range and end dates reuses
                // the earlier list instead of recomputing it.
                BottomsheetCalendar bottomsheetCalendar = new BottomsheetCalendar(context, getItemsWeek(dates[0], dates[1], endDateBudget, endDateRate, typePeriod), typePeriod, onSelectCalendarItemListener);
                bottomsheetCalendar.setOwnerActivity((Activity) context);
                bottomsheetCalendar.show();
                bottomsheetCalendar.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                break;
            } case PERIOD_MONTH: {
                int minDays = Voids.getCountPeriod(context, Voids.getEndDateBD(context, ""), MyApplication.get_TODAY(), typePeriod);
                if (minDays == 0) return;
                String[] dates = Voids.setDateStartEnd(context, minDays, typePeriod);
                BottomsheetCalendar bottomsheetCalendar = new BottomsheetCalendar(context, getItemsMonth(dates[0], dates[1], endDateBudget, endDateRate, typePeriod), typePeriod, onSelectCalendarItemListener);
                bottomsheetCalendar.setOwnerActivity((Activity) context);
                bottomsheetCalendar.show();
                bottomsheetCalendar.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                break;
            } case PERIOD_QUARTER: {
                int minDays = Voids.getCountPeriod(context, Voids.getEndDateBD(context, ""), MyApplication.get_TODAY(), typePeriod);
                if (minDays == 0) return;
                String[] dates = Voids.setDateStartEnd(context, minDays, typePeriod);
                BottomsheetCalendar bottomsheetCalendar = new BottomsheetCalendar(context, getItemsQuarter(dates[0], dates[1], endDateBudget, endDateRate, typePeriod), typePeriod, onSelectCalendarItemListener);
                bottomsheetCalendar.setOwnerActivity((Activity) context);
                bottomsheetCalendar.show();
                bottomsheetCalendar.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                break;
            } case PERIOD_YEAR: {
                int minDays = Voids.getCountPeriod(context, Voids.getEndDateBD(context, ""), MyApplication.get_TODAY(), typePeriod);
                if (minDays == 0) return;
                String[] dates = Voids.setDateStartEnd(context, minDays, typePeriod);
                BottomsheetCalendar bottomsheetCalendar = new BottomsheetCalendar(context, getItemsYear(dates[0], dates[1], endDateBudget, endDateRate, typePeriod), typePeriod, onSelectCalendarItemListener);
                bottomsheetCalendar.setOwnerActivity((Activity) context);
                bottomsheetCalendar.show();
                bottomsheetCalendar.getWindow().getDecorView().setSystemUiVisibility(
                        ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                break;
            } case PERIOD_USER: {
                // The custom period skips the period count and opens the date-range dialog seeded
                // with the caller's dates.
                showDialogPeriod(dateStart, dateEnd);
            }
        }
    }

    /*
    Выбор кастомного периода
     */
    private void showDialogPeriod(String dateStart, String dateEnd) {
        // Builds a plain styled dialog from dialog_stat_period; the labels below hold the chosen
        // dates as text, and that text is what gets validated and reported.
        final Dialog dialog = new Dialog(context, R.style.StyledDialog);
        dialog.setContentView(R.layout.dialog_stat_period);

        TextView create = (TextView) dialog.findViewById(R.id.tv_create);
        final TextView start = (TextView) dialog.findViewById(R.id.tv_start);
        final TextView end = (TextView) dialog.findViewById(R.id.tv_end);
        LinearLayout item_start = (LinearLayout) dialog.findViewById(R.id.item_start);
        LinearLayout item_end = (LinearLayout) dialog.findViewById(R.id.item_end);

        // Labels start with the caller's dates and are replaced only when a picker returns.
        start.setText(dateStart);
        end.setText(dateEnd);

        item_start.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // The picker's initial date is parsed from the dateStart argument, not from the
            // label's current text, so reopening it starts from the original date even after a new
            // pick.
            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(dateStart));

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((v1, year, monthOfYear, dayOfMonth) -> {
                String date_year = String.valueOf(year);
                // DatePickerDialog months are zero-based, so 1 is added; single digits are
                // zero-padded, so month index 2 becomes "03" and day 7 becomes "07".
                String date_month = String.valueOf(monthOfYear + 1);
                if (date_month.length() == 1)
                    date_month = "0" + date_month;
                String date_day = String.valueOf(dayOfMonth);
                if (date_day.length() == 1)
                    date_day = "0" + date_day;

                // Writes a year-month-day string with hyphens; this label text is later passed to
                // DateManager.amountDays and to the listener.
                start.setText(date_year + "-" + date_month + "-" + date_day);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setThemeDark(true);
            datePickerDialog.vibrate(true);
            // Closes the picker when the host pauses, so no picker outlives the screen.
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setAccentColor(Color.parseColor("#767A86"));
            datePickerDialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
        });

        item_end.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // Same as the start picker, but seeded from the dateEnd argument and writing to the
            // end label.
            calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(dateEnd));

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((v12, year, monthOfYear, dayOfMonth) -> {
                String date_year = String.valueOf(year);
                String date_month = String.valueOf(monthOfYear + 1);
                if (date_month.length() == 1)
                    date_month = "0" + date_month;
                String date_day = String.valueOf(dayOfMonth);
                if (date_day.length() == 1)
                    date_day = "0" + date_day;

                end.setText(date_year + "-" + date_month + "-" + date_day);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setThemeDark(true);
            datePickerDialog.vibrate(true);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setAccentColor(Color.parseColor("#767A86"));
            datePickerDialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
        });

        create.setOnClickListener(v -> {
            // Reads both labels at click time, so the latest picks are used.
            int days = DateManager.amountDays(start.getText().toString(), end.getText().toString());
            // A zero or negative day count shows an error toast and leaves the dialog open for
            // another try.
            if (days <= 0) {
                MyApplication.ToastShow(context, context.getResources().getString(R.string.chart_period_end_error), "");
            } else {
                // The listener gets the label strings before dismiss(); dismiss does not fire the
                // cancel listener, so a confirmed range never also reports a cancel.
                onSelectCalendarItemListener.onSelectDialogPeriod(start.getText().toString(), end.getText().toString());
                dialog.dismiss();
            }
        });

        // Runs only on a real cancel, such as back press or an outside touch, and tells the
        // listener no custom range was chosen.
        dialog.setOnCancelListener(dialog1 -> {
            onSelectCalendarItemListener.onCancelDialogPeriod();
            dialog1.cancel();
        });

        dialog.show();
        // Same system UI copy as the bottom sheets, applied after show() once the dialog has a
        // window.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
    }

    /**
     * Returns the cached list for these arguments, computing it with Voids.getCalendarItems on a
     * miss; the two end-date strings enter only the key.
     */
    private List<Item> getItemsWeek(String dateStart, String dateEnd, String endDateBudget, String endDateRate, int typePeriod) {
        // typePeriod is appended to the key, so equal dates under different period codes get
        // separate entries.
        String key = "week" + dateStart + dateEnd + endDateBudget + endDateRate + typePeriod;
        // A null lookup means a miss; if the computed list is itself null, the next call computes
        // it again.
        if (map.get(key) == null) {
            map.put(key, Voids.getCalendarItems(context, dateStart, dateEnd, typePeriod, "", "", false, false));
        }
        return map.get(key);
    }

    /**
     * Same cache lookup as getItemsWeek, with the month period code carried in the key.
     */
    private List<Item> getItemsMonth(String dateStart, String dateEnd, String endDateBudget, String endDateRate, int typePeriod) {
        String key = "week" + dateStart + dateEnd + endDateBudget + endDateRate + typePeriod;
        if (map.get(key) == null) {
            map.put(key, Voids.getCalendarItems(context, dateStart, dateEnd, typePeriod, "", "", false, false));
        }
        return map.get(key);
    }

    /**
     * Same cache lookup as getItemsWeek, with the quarter period code carried in the key.
     */
    private List<Item> getItemsQuarter(String dateStart, String dateEnd, String endDateBudget, String endDateRate, int typePeriod) {
        String key = "week" + dateStart + dateEnd + endDateBudget + endDateRate + typePeriod;
        if (map.get(key) == null) {
            map.put(key, Voids.getCalendarItems(context, dateStart, dateEnd, typePeriod, "", "", false, false));
        }
        return map.get(key);
    }

    /**
     * Same cache lookup as getItemsWeek, with the year period code carried in the key.
     */
    private List<Item> getItemsYear(String dateStart, String dateEnd, String endDateBudget, String endDateRate, int typePeriod) {
        String key = "week" + dateStart + dateEnd + endDateBudget + endDateRate + typePeriod;
        if (map.get(key) == null) {
            map.put(key, Voids.getCalendarItems(context, dateStart, dateEnd, typePeriod, "", "", false, false));
        }
        return map.get(key);
    }
}
