/*
 * Keeps the most recent bar Chart for the whole process. getInstance always returns one lazily
 * created object, each setBarChart replaces the stored Chart, and getChart returns null until the
 * first setBarChart call.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;

public class ChartBar {
    private Chart chart;

    public static ChartBar getInstance() {
        return ChartBarHolder.HOLDER_INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class ChartBarHolder {

        /**
         * The lint warning is suppressed because the static instance keeps a Chart that holds a
         * Context and a view.
         */
        @SuppressLint("StaticFieldLeak")
        static final ChartBar HOLDER_INSTANCE = new ChartBar();
    }

    public void setBarChart(Context context, BarChart barChart) {
        chart = new Chart(context, barChart);
    }

    public void setBarChart(Context context, BarChart barChart, boolean start) {
        chart = new Chart(context, barChart, start);
    }

    public Chart getChart() {
        return chart;
    }
}
