/*
 * Keeps one process-wide combined Chart behind a lazily initialised holder. setCombinedChart
 * replaces it, and getChart returns null before that call.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.charts.CombinedChart;

public class ChartCombined {
    private Chart chart;

    public static ChartCombined getInstance() {
        return ChartCombinedHolder.HOLDER_INSTANCE;
    }

    /**
     * JVM class loading creates the instance once, on the first getInstance call.
     */
    private static class ChartCombinedHolder {

        @SuppressLint("StaticFieldLeak")
        static final ChartCombined HOLDER_INSTANCE = new ChartCombined();
    }

    public void setCombinedChart(Context context, CombinedChart combinedChart) {
        chart = new Chart(context, combinedChart);
    }

    public Chart getChart() {
        return chart;
    }
}
