package ru.rallator.procoins.app.Components.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Month calendar: a header with previous/next buttons and the month's name, then the days in
 * weeks. Days with income are shown in green, days with purse operations on a blue ground.
 * Tapping a day calls the event handler; the buttons change the month and call the preview
 * (previous) or next handler with the first day of the month now shown.
 */
public class CalendarView extends LinearLayout {

    public interface EventHandler {
        void onDate(Date date);
    }

    private static final int PROFIT_COLOR = Color.parseColor("#2E7D32");
    private static final int PURSE_BACKGROUND = Color.parseColor("#BBDEFB");

    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;
    private EventHandler eventHandler, previewHandler, nextHandler;
    private HashSet<Date> profitDays = new HashSet<>(), purseDays = new HashSet<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> changeMonth(-1, previewHandler));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> changeMonth(1, nextHandler));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        addView(header);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        updateCalendar(profitDays, purseDays);
    }

    public void setEventHandler(EventHandler handler) {
        eventHandler = handler;
    }

    public void setPreviewHandler(EventHandler handler) {
        previewHandler = handler;
    }

    public void setNextHandler(EventHandler handler) {
        nextHandler = handler;
    }

    private void changeMonth(int step, EventHandler handler) {
        month.add(Calendar.MONTH, step);
        updateCalendar(profitDays, purseDays);
        if (handler != null)
            handler.onDate(month.getTime());
    }

    /** Redraws the month shown, marking the given days. */
    public void updateCalendar(HashSet<Date> profit, HashSet<Date> purse) {
        profitDays = profit == null ? new HashSet<>() : profit;
        purseDays = purse == null ? new HashSet<>() : purse;
        HashSet<String> profitKeys = keys(profitDays), purseKeys = keys(purseDays);
        SimpleDateFormat key = new SimpleDateFormat("yyyyMMdd", Locale.US);

        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();
        Calendar day = (Calendar) month.clone();
        // Weeks start on Monday: step back to the Monday on or before the 1st.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
            LinearLayout week = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    final Date date = day.getTime();
                    String k = key.format(date);
                    cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    if (profitKeys.contains(k))
                        cell.setTextColor(PROFIT_COLOR);
                    if (purseKeys.contains(k))
                        cell.setBackgroundColor(PURSE_BACKGROUND);
                    cell.setOnClickListener(v -> {
                        if (eventHandler != null)
                            eventHandler.onDate(date);
                    });
                }
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(week);
        }
    }

    private static HashSet<String> keys(HashSet<Date> dates) {
        SimpleDateFormat key = new SimpleDateFormat("yyyyMMdd", Locale.US);
        HashSet<String> result = new HashSet<>();
        for (Date date : dates)
            result.add(key.format(date));
        return result;
    }
}
