/*
 * Unlike the other holders, getInstance returns a new ChartPie on every call. Each pie keeps its
 * own Chart, which is null until setPieChart.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.content.Context;

import com.github.mikephil.charting.charts.PieChart;

public class ChartPie {
    private Chart chart;

    public static ChartPie getInstance() {
        return new ChartPie();
    }

    public void setPieChart(Context context, PieChart pieChart) {
        chart = new Chart(context, pieChart);
    }

    public Chart getChart() {
        return chart;
    }

}
