/*
 * Keeps one process-wide horizontal bar Chart. Each setHorizontalBarChart call builds a new Chart
 * and replaces the old one, with or without the start flag. getChart returns null until the first
 * such call.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.charts.HorizontalBarChart;

public class ChartHorizontalBar {
    private Chart chart;

    public static ChartHorizontalBar getInstance() {
        return ChartHorizontalBarHolder.HOLDER_INSTANCE;
    }

    /**
     * Initialised on first access, so the shared instance is created lazily and only once.
     */
    private static class ChartHorizontalBarHolder {

        @SuppressLint("StaticFieldLeak")
        static final ChartHorizontalBar HOLDER_INSTANCE = new ChartHorizontalBar();
    }

    public void setHorizontalBarChart(Context context, HorizontalBarChart horizontalBarChart) {
        chart = new Chart(context, horizontalBarChart);
    }

    /**
     * Passing start as false lets the value axes scale from the data instead of starting at zero.
     */
    public void setHorizontalBarChart(Context context, HorizontalBarChart horizontalBarChart, boolean start) {
        chart = new Chart(context, horizontalBarChart, start);
    }

    public Chart getChart() {
        return chart;
    }
}
