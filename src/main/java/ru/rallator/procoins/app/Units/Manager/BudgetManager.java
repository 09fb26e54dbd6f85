/*
 * Computes the end date of the current budget period from the start date and period code kept in
 * Settings, and returns it as a yyyy-MM-dd string.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Calendar;

import ru.rallator.procoins.app.Items.Settings.Settings;

public class BudgetManager {

    @SuppressLint("StaticFieldLeak")
    private static BudgetManager instance;
    private Context context;

    /**
     * Not synchronized; the first Context given is kept for the life of the process and later ones
     * are ignored.
     */
    public static BudgetManager getInstance(Context context) {
        if (instance == null) {
            instance = new BudgetManager(context);
        }
        return instance;
    }

    private BudgetManager(Context context) {
        this.context = context;
    }

    public String getEndDatePeriod() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateManager.parseDate(Settings.Companion.getInstance(context).getBudgetDateStart()));
        switch (Settings.Companion.getInstance(context).getBudgetPeriod()) {
            case 0:
                return "2100-01-01";
            case 1:
                // Adding one WEEK_OF_MONTH moves the date forward seven days.
                calendar.add(Calendar.WEEK_OF_MONTH, 1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 3:
                calendar.add(Calendar.MONTH, 3);
                break;
            case 4:
                calendar.add(Calendar.YEAR, 1);
                break;
            // Unknown codes leave the start unchanged, so the result is the start plus one day.
            default:
                break;
        }
        // Applied to every code except 0, so period 2 with a start on day 10 of a month gives day
        // 11 of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return DateManager.getDateFormatDBLocal().format(calendar.getTime());
    }

}
