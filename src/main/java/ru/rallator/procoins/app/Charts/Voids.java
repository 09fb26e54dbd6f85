/*
 * Date-range helpers for the chart screens: they count period steps between two dates, find a
 * start date some periods back, look up a user's earliest transaction date, and build per-period
 * transaction counts for a calendar view. Behaviour depends on the Settings budget period. When it
 * is 0 (and in getCalendarItems also when allPeriod is set), periods snap to calendar boundaries.
 * Otherwise they are rolling spans of fixed length from the given start. Dates travel as strings
 * in the DateManager database format, parsed and formatted with that one formatter, and
 * getQurterCount supplies the month offsets for quarter steps.
 */
package ru.rallator.procoins.app.Charts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.rallator.procoins.app.Dialog.ChartCalendar.Item;
import ru.rallator.procoins.app.Items.Settings.Settings;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Other.DB.DBHelper;
import ru.rallator.procoins.app.Units.Manager.DateManager;

public class Voids {

    /**
     * Shared codes for the period and view parameters; the switches below act only on week, month,
     * quarter and year.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;
    private static final int PERIOD_QUARTER = 3;
    private static final int PERIOD_YEAR = 4;
    private static final int PERIOD_USER = 5;


    /**
     * Collects start points from dateStart while they are on or before dateEnd, then adds the
     * first point past the end after the loop. With PERIOD_MONTH from the 15th of one month to the
     * 15th two months later, the loop adds three dates and the extra one makes 4. A dateStart
     * after dateEnd still gives 2.
     */
    public static int getCountPeriod(Context context, String dateStart, String dateEnd, int period) {
        List<String> DATES = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat s = DateManager.getDateFormatDBLocal();

        if (TextUtils.isEmpty(dateStart) | TextUtils.isEmpty(dateEnd)) return 0;

        try {
            Date d = s.parse(dateStart);
            Date d2 = s.parse(dateEnd);
            calendar.setTime(d);

            do {
                Date date = calendar.getTime();

                DATES.add(s.format(date));

                // Плюсуем
                switch (period) {
                    case PERIOD_WEEK:
                        calendar.add(Calendar.DATE, 7);
                        break;
                    case PERIOD_MONTH:
                        calendar.add(Calendar.MONTH, 1);
                        break;
                    case PERIOD_QUARTER:
                        // In budget period 0 a start in a quarter's first, second or third month
                        // moves 3, 4 or 5 months (getQurterCount with minus true).
                        int quarterCount = getQurterCount(Integer.valueOf(MyApplication.getMonth(s.format(date))), true);
                        // При бюджетном периоде 0 сдвиг зависит от месяца внутри квартала
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0)
                            calendar.add(Calendar.MONTH, quarterCount);
                            // иначе сдвигаем на 3 месяца
                        else
                            calendar.add(Calendar.MONTH, 3);
                        break;
                    case PERIOD_YEAR:
                        calendar.add(Calendar.YEAR, 1);
                        break;
                }

            } while (calendar.getTime().before(d2) || calendar.getTime().equals(d2));

            String date = s.format(calendar.getTime());
            DATES.add(date);

        } catch (ParseException e) {
            // при неверном формате даты возвращаем уже собранное количество
        }

        return DATES.size();
    }

    /**
     * Returns {start, today}, where start lies view periods back from an anchor, or null for a
     * code other than week, month, quarter or year. The anchor is today in budget period 0;
     * otherwise it is the date from MyApplication.getStartDatePeriod for period minus 1.
     */
    public static String[] setDateStartEnd(Context context, final int view, final int period) {

        Calendar calendar;

        SimpleDateFormat s = DateManager.getDateFormatDBLocal();
        String dateTime = Settings.Companion.getInstance(context).getBudgetPeriod() == 0
                ? MyApplication.get_TODAY()
                : MyApplication.getStartDatePeriod(context, period - 1);

        calendar = Calendar.getInstance();
        calendar.setTime(ru.rallator.procoins.app.Other.Voids.stringToDate(dateTime));

        switch (period) {
            case PERIOD_WEEK:
                calendar.add(Calendar.DAY_OF_WEEK, -(7 * view));
                // Calendar mode then moves to the locale's first day of that same week.
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                return new String[]{s.format(calendar.getTime()), MyApplication.get_TODAY()};
            case PERIOD_MONTH:
                calendar.add(Calendar.MONTH, -(view));
                // Calendar mode moves to the Sunday of the shifted date's week; the locale's week
                // start decides which Sunday that is.
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                return new String[]{s.format(calendar.getTime()), MyApplication.get_TODAY()};
            case PERIOD_QUARTER:
                calendar.add(Calendar.MONTH, -(3 * view));
                // Calendar months are 0-based, so month / 3 * 3 maps 0–2 to 0 and 3–5 to 3. For
                // example, an anchor in May (4) with view 1 steps back to February (1), day 1,
                // then month 0, giving the first of January.
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) {
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
                }
                return new String[]{s.format(calendar.getTime()), MyApplication.get_TODAY()};
            case PERIOD_YEAR:
                calendar.add(Calendar.YEAR, -(view));
                // The anchor's day of month is kept, so the next line moves to the Sunday of that
                // January week.
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) calendar.set(Calendar.MONTH, Calendar.JANUARY);
                if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0) calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                return new String[]{s.format(calendar.getTime()), MyApplication.get_TODAY()};
        }

        return null;
    }

    /**
     * Returns the earliest active transaction date for the user, limited to rows where idCategory
     * is the destination or source when an id is given. It returns "" when there are none. Without
     * an id the bind array holds only the user id, matching the single placeholder.
     */
    public static String getEndDateBD(Context context, String idCategory) {
        String date = "";

        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();

        String query = "";
        String[] values = null;

        if (TextUtils.isEmpty(idCategory)) {
            values = new String[]{User.getInstance(context).getUser().getId()};
        } else {
            query = "AND (T.category = ? OR T.fromcategory = ?)";
            values = new String[]{User.getInstance(context).getUser().getId(), idCategory, idCategory};
        }

        Cursor cursor = db.rawQuery("select T.data from tb_transaction AS T where T.login = ? and T.status = 1 " + query + " ORDER BY T.data ASC LIMIT 1", values);
        if (cursor.moveToFirst()) date = cursor.getString(0);
        cursor.close();


        return date;
    }

    /**
     * Walks view-sized periods from date to endDate and keeps one Item per period with a non-zero
     * count, holding the start, the end and two counts. Counts only cover active transactions
     * whose category and fromcategory are both non-zero.
     */
    public static List<Item> getCalendarItems(Context context, String date, String endDate, int view, String idCategory, String type, boolean allPeriod, boolean isNull) {
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        SimpleDateFormat s = DateManager.getDateFormatDBLocal();

        String typeString = "";
        List<Item> items = new ArrayList<>();

        // Фильтр по типу транзакции
        if (isNull) {
            typeString = "";
        } else {
            // The type is spliced into the SQL with single quotes doubled, so o'x becomes o''x;
            // String.valueOf turns a null type into "null". The filter is used only in the
            // category branches.
            typeString = "AND T.type LIKE '%" + String.valueOf(type).replace("'", "''") + "%'";
        }


        try {
            Date d = s.parse(date);
            Date d2 = s.parse(endDate);
            cal.setTime(d);

            do {
                String countPos = "";

                // Увеличиваем ДЕЙТ
                cal2.setTime(cal.getTime());
                // Rolling mode adds one unit and subtracts a day, so a month starting on the 10th
                // ends on the 9th of the next. Calendar-mode months end on their last day, and
                // weeks always span seven days.
                switch (view) {
                    case PERIOD_WEEK:
                        cal2.add(Calendar.DATE, 6);
                        break;
                    case PERIOD_MONTH:
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0 | allPeriod) {
                            cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
                        } else {
                            cal2.add(Calendar.MONTH, 1);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_QUARTER:
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0 | allPeriod) {
                            // With minus false the offset reaches the next quarter start; stepping
                            // back a month lands in the quarter's last month. A start in a
                            // quarter's second month adds 2, subtracts 1, then ends on that
                            // month's last day.
                            int quarterCount = getQurterCount(Integer.valueOf(MyApplication.getMonth(s.format(cal.getTime()))), false);
                            cal2.add(Calendar.MONTH, quarterCount);
                            cal2.add(Calendar.MONTH, -1);
                            cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
                        } else {
                            cal2.add(Calendar.MONTH, 3);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                    case PERIOD_YEAR:
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0 | allPeriod) {
                            // Calendar mode ends on 31 December of the year that holds the
                            // start.
                            cal2.set(Calendar.MONTH, Calendar.DECEMBER);
                            cal2.set(Calendar.DATE, cal2.getActualMaximum(Calendar.DATE));
                        } else {
                            cal2.add(Calendar.YEAR, 1);
                            cal2.add(Calendar.DATE, -1);
                        }
                        break;
                }

                // A period running past today ends today, so the last period can be partial.
                String cal2String = visibleButtonNextVarriable(DateManager.getDateFormatDBLocal().format(cal2.getTime()));

                int markSum = 0;
                int markProfit = 0;
                // Without a category, markProfit counts "purse"-type transactions and markSum
                // counts "profit"-type ones, with no typeString.
                if (TextUtils.isEmpty(idCategory)) {
                    Cursor cursor = db.rawQuery("select count(T.id) from tb_transaction AS T where T.login = ? and T.status = 1 " + countPos + " and T.category != 0 and T.fromcategory != 0 and T.type LIKE ? and T.data BETWEEN ? and ?", new String[]{User.getInstance(context).getUser().getId(), "%purse%", s.format(cal.getTime()), cal2String});
                    if (cursor.moveToFirst()) markProfit = cursor.getInt(0);
                    cursor.close();
                    Cursor cursor2 = db.rawQuery("select count(T.id) from tb_transaction AS T where T.login = ? and T.status = 1 " + countPos + " and T.category != 0 and T.fromcategory != 0 and T.type LIKE ? and T.data BETWEEN ? and ?", new String[]{User.getInstance(context).getUser().getId(), "%profit%", s.format(cal.getTime()), cal2String});
                    if (cursor2.moveToFirst()) markSum = cursor2.getInt(0);
                    cursor2.close();
                } else {
                    // With a category, the default branch counts incoming rows (category = id)
                    // into markSum and outgoing rows into markProfit. "profit" fills only markSum
                    // from outgoing rows, and "purse" fills only markProfit from incoming ones.
                    switch (type) {
                        default:
                            Cursor cursor = db.rawQuery("select count(T.id) from tb_transaction AS T where T.category = ? and T.login = ? and T.status = 1 " + countPos + " and T.category != 0 and T.fromcategory != 0  " + typeString + " and T.data BETWEEN ? and ?", new String[]{idCategory, User.getInstance(context).getUser().getId(), s.format(cal.getTime()), cal2String});
                            if (cursor.moveToFirst()) markSum = cursor.getInt(0);
                            cursor.close();
                            Cursor cursor2 = db.rawQuery("select count(T.id) from tb_transaction AS T where T.fromcategory = ? and T.login = ? and T.status = 1 " + countPos + " and T.category != 0 and T.fromcategory != 0   " + typeString + " and T.data BETWEEN ? and ?", new String[]{idCategory, User.getInstance(context).getUser().getId(), s.format(cal.getTime()), cal2String});
                            if (cursor2.moveToFirst()) markProfit = cursor2.getInt(0);
                            cursor2.close();
                            break;
                        case "profit":
                            Cursor cursor3 = db.rawQuery("select count(T.id) from tb_transaction AS T where T.fromcategory = ? and T.login = ? and T.status = 1 " + countPos + " and T.category != 0 and T.fromcategory != 0 " + typeString + " and T.data BETWEEN ? and ?", new String[]{idCategory, User.getInstance(context).getUser().getId(), s.format(cal.getTime()), cal2String});
                            if (cursor3.moveToFirst()) markSum = cursor3.getInt(0);
                            cursor3.close();
                            break;
                        case "purse":
                            Cursor cursor4 = db.rawQuery("select count(T.id) from tb_transaction AS T where T.category = ? and T.login = ? and T.status = 1 " + countPos + " and T.category != 0 and T.fromcategory != 0 " + typeString + " and T.data BETWEEN ? and ?", new String[]{idCategory, User.getInstance(context).getUser().getId(), s.format(cal.getTime()), cal2String});
                            if (cursor4.moveToFirst()) markProfit = cursor4.getInt(0);
                            cursor4.close();
                            break;
                    }
                }
                // Empty periods are skipped, so the list can have gaps or be empty.
                if (markSum != 0 | markProfit != 0)
                    items.add(new Item(new String[]{s.format(cal.getTime()), cal2String}, markSum, markProfit));
                // Увеличиваем ДЕЙТ
                switch (view) {
                    case PERIOD_WEEK:
                        cal.add(Calendar.DATE, 7);
                        break;
                    case PERIOD_MONTH:
                        cal.add(Calendar.MONTH, 1);
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0 | allPeriod) {
                            cal.set(Calendar.DATE, 1);
                        }
                        break;
                    case PERIOD_QUARTER:
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0 | allPeriod) {
                            int quarterCount = getQurterCount(Integer.valueOf(MyApplication.getMonth(s.format(cal.getTime()))), false);
                            cal.add(Calendar.MONTH, quarterCount);
                            cal.set(Calendar.DATE, 1);
                        } else {
                            cal.add(Calendar.MONTH, 3);
                        }
                        break;
                    case PERIOD_YEAR:
                        cal.add(Calendar.YEAR, 1);
                        if (Settings.Companion.getInstance(context).getBudgetPeriod() == 0 | allPeriod) {
                            cal.set(Calendar.DATE, 1);
                            cal.set(Calendar.MONTH, Calendar.JANUARY);
                        }
                        break;
                }
            } while (cal.getTime().before(d2) || cal.getTime().equals(d2));
        } catch (ParseException e) {
            // при неверном формате даты возвращаем уже собранные элементы
        }

        return items;
    }

    /**
     * Compares getDateInt values, so any end on or after today becomes today.
     */
    private static String visibleButtonNextVarriable(String s) {
        if (MyApplication.getDateInt(s) < MyApplication.getDateInt(MyApplication.get_TODAY())) {
            return s;
        } else {
            return MyApplication.get_TODAY();
        }
    }

    // Количество месяцев для сдвига в зависимости от положения месяца в квартале
    static int getQurterCount(int month, boolean minus) {
        // With minus false the result is the number of months to the next quarter start: 3,
        // 2 or 1 for a quarter's first, second or third month. With true it is 3, 4 or 5. Months
        // outside 1 to 12 give 3.
        if (minus) {
            if (month == 1 | month == 4 | month == 7 | month == 10) {
                return 3;
            } else if (month == 2 | month == 5 | month == 8 | month == 11) {
                return 4;
            } else if (month == 3 | month == 6 | month == 9 | month == 12) {
                return 5;
            } else {
                return 3;
            }
        } else {
            // getCalendarItems uses this branch: a start in month 5 gets 2 and reaches month 7,
            // the next quarter's first month.
            if (month == 1 | month == 4 | month == 7 | month == 10) {
                return 3;
            } else if (month == 2 | month == 5 | month == 8 | month == 11) {
                return 2;
            } else if (month == 3 | month == 6 | month == 9 | month == 12) {
                return 1;
            } else {
                return 3;
            }

        }
    }

}
