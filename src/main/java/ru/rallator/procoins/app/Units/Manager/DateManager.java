/*
 * Collects date helpers built on shared SimpleDateFormat instances, mainly converting between the
 * yyyy-MM-dd storage format, other text patterns and Date or Calendar values, and counting day
 * spans. Most parsers catch ParseException, print it and fall back to the current moment, so bad
 * input becomes now rather than an error. The shared formats keep mutable state and use the
 * device's default locale and time zone, so month and weekday names are localized and use from
 * several threads at once needs outside coordination. The lazily built instance only serves
 * getWeekNumber.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.rallator.procoins.app.Classes.Constants;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

public class DateManager {

    private static DateManager dateManager;

    private static final SimpleDateFormat dateFormatDay = new SimpleDateFormat("dd");

    /**
     * The doubled quote in dateFormatShort prints a literal apostrophe before the two-digit year.
     */
    public static final SimpleDateFormat
            dateAndMonthFormat = new SimpleDateFormat("d MMMM"),
            dateFormatWeek = new SimpleDateFormat("EEE"),
            dateFormatFullTime = new SimpleDateFormat("HH:mm:ss"),
            dateFormatTimeNoneSecond = new SimpleDateFormat("HH:mm"),
            dateFormatDBLocal = new SimpleDateFormat("yyyy-MM-dd"),
            dateFormatFullDateDisplay = new SimpleDateFormat("d MMMM yyyy"),
            formatDateTimeMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm"),
            formatDateTimeSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            dateFormatShortDateTimeNoneSecond = new SimpleDateFormat("dd MMM yyyy, HH:mm"),
            dateFormatQrCode = new SimpleDateFormat("yyyyMMdd'T'HHmmss"),
            dateFormatShort = new SimpleDateFormat("d MMM ''yy"),
            dateFormatMoneyTrail = new SimpleDateFormat("yyyy/d/M HH:mm"),
            dateFormatMonthYear = new SimpleDateFormat("MMMM yyyy");

    /**
     * Filled in the constructor using Calendar.DAY_OF_WEEK numbering, Sunday 1 through Saturday 7.
     */
    private Map<Constants.DayWeek, Integer> weekNumber = new HashMap<>();

    public static SimpleDateFormat getDateFormatDay() {
        return dateFormatDay;
    }

    public static SimpleDateFormat getDateFormatDBLocal() {
        return dateFormatDBLocal;
    }

    public static SimpleDateFormat getFormatDateTimeMinute() {
        return formatDateTimeMinute;
    }

    public static SimpleDateFormat getFormatDateTimeSeconds() {
        return formatDateTimeSeconds;
    }

    public static DateManager getInstance() {
        if (dateManager == null) {
            dateManager = new DateManager();
        }
        return dateManager;
    }

    private DateManager() {
        generateWeekNumber();
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in the default time zone.
     */
    public static String parseLongToString(long stringDate_Long) {
        Date date = new Date(stringDate_Long);
        return dateFormatDBLocal.format(date);
    }

    /**
     * The input must be yyyy-MM-dd; anything else is shown as today in the target pattern, because
     * parseDate falls back to now.
     */
    public static String convertFormatByLocal(SimpleDateFormat converting, String date) {
        return converting.format(parseDate(date));
    }

    /**
     * Moves the parsed date one day forward and asks whether that lands on today; an unparseable
     * string starts from now, so the result is false.
     */
    public static boolean isYestarday(String date) {
        Date d = new Date();
        try {
            d = getDateFormatDBLocal().parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return DateUtils.isToday(c.getTime().getTime());
    }

    /**
     * An unparseable string falls back to now, so the result is true.
     */
    public static boolean isToday(String date) {
        Date d = new Date();
        try {
            d = getDateFormatDBLocal().parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtils.isToday(d.getTime());
    }

    /**
     * The input pattern puts the day before the month, so the second field is the day; only the
     * date part is kept.
     */
    public static String convertDateMoneyTrailToDB(String date) {
        Date d = new Date();
        try {
            d = dateFormatMoneyTrail.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getDateFormatDBLocal().format(d);
    }

    /**
     * The input carries no seconds, so a parsed value always ends in :00; a parse failure gives
     * the current time.
     */
    public static String convertTimeMoneyTrailToDB(String date) {
        Date d = new Date();
        try {
            d = dateFormatMoneyTrail.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormatFullTime.format(d);
    }

    /**
     * Parsing yields midnight of that day in the default time zone; on failure the current date
     * and time are returned instead.
     */
    public static Date parseDate(String date) {
        Date stringDate = new Date();
        try {
            stringDate = getDateFormatDBLocal().parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringDate;
    }

    /**
     * Same fallback as parseDate, but expects yyyy-MM-dd HH:mm:ss.
     */
    public static Date parseDateTime(String date) {
        Date stringDate = new Date();
        try {
            stringDate = getFormatDateTimeSeconds().parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringDate;
    }

    public static String parseWeekByDate(Date date) {
        return dateFormatWeek.format(date);
    }

    /**
     * Expects the compact form with a literal T between the eight date digits and the six time
     * digits.
     */
    public static Date parseDateTimeQrCode(String date) {
        Date stringDate = new Date();
        try {
            stringDate = dateFormatQrCode.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringDate;
    }

    private void generateWeekNumber() {
        weekNumber.put(Constants.DayWeek.sunday, 1);
        weekNumber.put(Constants.DayWeek.monday, 2);
        weekNumber.put(Constants.DayWeek.tuesday, 3);
        weekNumber.put(Constants.DayWeek.wednesday, 4);
        weekNumber.put(Constants.DayWeek.thursday, 5);
        weekNumber.put(Constants.DayWeek.friday, 6);
        weekNumber.put(Constants.DayWeek.saturday, 7);
    }

    /**
     * Counts whole days by stepping a calendar forward one day at a time until it passes the later
     * date, then subtracts the first step. From day 1 to day 4 of a month the loop runs four times
     * and returns 3; swapped arguments return -3 and equal dates return 0. A parse failure leaves
     * days at 0, which gives -1. The work grows linearly with the span.
     */
    public static int amountDays(String date_before, String date_current) {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        int days = 0;
        int sign = 1;
        try {
            Date start_date_before = DateManager.getDateFormatDBLocal().parse(date_before);
            Date start_date_current = DateManager.getDateFormatDBLocal().parse(date_current);

            Date startDate;
            Date endDate;
            // Putting the earlier date first lets the loop always walk forward, and sign restores
            // the direction.
            if (start_date_before.after(start_date_current)) {
                startDate = DateManager.getDateFormatDBLocal().parse(date_current);
                endDate = DateManager.getDateFormatDBLocal().parse(date_before);
                sign = -1;
            } else {
                startDate = DateManager.getDateFormatDBLocal().parse(date_before);
                endDate = DateManager.getDateFormatDBLocal().parse(date_current);
                sign = 1;
            }

            startCal.setTime(startDate);
            do {
                endCal.setTime(startCal.getTime());
                startCal.add(Calendar.DAY_OF_MONTH, 1);
                ++days;
            } while (startCal.getTime().before(endDate) || startCal.getTime().equals(endDate));

        } catch (ParseException e) {
        }

        return (days - 1) * sign;
    }

    /**
     * Compares midnight of the given day with MyApplication.get_TODAY_DATE(); an unparseable
     * string returns false.
     */
    public static boolean futureDay(String date) {
        Date selectedDate;
        try {
            selectedDate = DateManager.getDateFormatDBLocal().parse(date);
            return selectedDate.after(MyApplication.get_TODAY_DATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same stepping as the string version but on full timestamps, so time of day counts: a start
     * at 10:00 and an end at 09:00 the next day give 0.
     */
    public static int amountDays(Date date_before, Date date_current) {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        int days = 0;
        int sign = 1;

        Date startDate, endDate;
        if (date_before.after(date_current)) {
            startDate = date_current;
            endDate = date_before;
            sign = -1;
        } else {
            startDate = date_before;
            endDate = date_current;
            sign = 1;
        }

        startCal.setTime(startDate);
        do {
            endCal.setTime(startCal.getTime());
            startCal.add(Calendar.DAY_OF_MONTH, 1);
            ++days;
        } while (startCal.getTime().before(endDate) || startCal.getTime().equals(endDate));

        return (days - 1) * sign;
    }

    /**
     * Unboxes the stored value, so a null day throws NullPointerException; all seven constants are
     * present.
     */
    public int getWeekNumber(Constants.DayWeek day) {
        return weekNumber.get(day);
    }

    /**
     * Each call builds a fresh Calendar at the current moment, so callers may change the result
     * freely.
     */
    public static Calendar getYesterday() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -1);
        return date;
    }

    public static Calendar getToday() {
        return Calendar.getInstance();
    }

    public static String getYesterdayString() {
        return dateFormatDBLocal.format(getYesterday().getTime());
    }

    public static String getTodayString() {
        return dateFormatDBLocal.format(getToday().getTime());
    }

    /**
     * Takes Calendar.DAY_OF_WEEK numbering, so 1 selects week_7 or week7; full picks the week_
     * resource set, and values outside 1 to 7 return an empty string.
     */
    public static String getWeekFromNumber(Context context, int week, boolean full) {
        switch (week) {
            case 1:
                return context.getResources().getString(full ? R.string.week_7 : R.string.week7);
            case 2:
                return context.getResources().getString(full ? R.string.week_1 : R.string.week1);
            case 3:
                return context.getResources().getString(full ? R.string.week_2 : R.string.week2);
            case 4:
                return context.getResources().getString(full ? R.string.week_3 : R.string.week3);
            case 5:
                return context.getResources().getString(full ? R.string.week_4 : R.string.week4);
            case 6:
                return context.getResources().getString(full ? R.string.week_5 : R.string.week5);
            case 7:
                return context.getResources().getString(full ? R.string.week_6 : R.string.week6);
        }
        return "";
    }

    public static String getWeekFromDate(Context context, String date, boolean full) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(DateManager.getDateFormatDBLocal().parse(date));
        } catch (ParseException e) {
        }
        // If parsing failed, the calendar still holds the current time, so today's weekday name is
        // returned.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return context.getResources().getString(full ? R.string.week_7 : R.string.week7);
            case 2:
                return context.getResources().getString(full ? R.string.week_1 : R.string.week1);
            case 3:
                return context.getResources().getString(full ? R.string.week_2 : R.string.week2);
            case 4:
                return context.getResources().getString(full ? R.string.week_3 : R.string.week3);
            case 5:
                return context.getResources().getString(full ? R.string.week_4 : R.string.week4);
            case 6:
                return context.getResources().getString(full ? R.string.week_5 : R.string.week5);
            case 7:
                return context.getResources().getString(full ? R.string.week_6 : R.string.week6);
        }
        return "";
    }

}
