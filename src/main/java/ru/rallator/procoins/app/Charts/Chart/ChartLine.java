/*
 * Keeps one process-wide line Chart behind a lazily initialised holder. setLineChart replaces the
 * stored Chart, and getChart returns null before the first call.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

public class ChartLine {
    private Chart chart;

    public static ChartLine getInstance() {
        return ChartLineHolder.HOLDER_INSTANCE;
    }

    /**
     * The JVM creates the single instance when this class is first used by getInstance.
     */
    private static class ChartLineHolder {

        @SuppressLint("StaticFieldLeak")
        static final ChartLine HOLDER_INSTANCE = new ChartLine();
    }

    public void setLineChart(Context context, LineChart lineChart) {
        chart = new Chart(context, lineChart);
    }

    public Chart getChart() {
        return chart;
    }
}
