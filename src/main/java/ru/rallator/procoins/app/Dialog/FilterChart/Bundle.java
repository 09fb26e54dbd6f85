/*
 * Passes the chart kind and the page list to DialogChartFilter, which reads them in onCreate, so a
 * caller sets both before opening it. The values live in static fields, so every instance shares
 * them and they stay until overwritten. The class name shadows android.os.Bundle, which is why
 * nearby files write that class out in full.
 */
package ru.rallator.procoins.app.Dialog.FilterChart;

import android.annotation.SuppressLint;

import java.util.List;

public class Bundle {

    public static Bundle getInstance() {
        return FIlterActivityHolder.HOLDER_INSTANCE;
    }

    public void setChart(DialogChartFilter.Chart chart) {
        Bundle.chart = chart;
    }

    public void setItems(List<ItemPager> items) {
        Bundle.items = items;
    }

    public DialogChartFilter.Chart getChart() {
        return chart;
    }

    public List<ItemPager> getItems() {
        return items;
    }

    private static DialogChartFilter.Chart chart;
    private static List<ItemPager> items;

    public static class FIlterActivityHolder {
        @SuppressLint("StaticFieldLeak")
        static final Bundle HOLDER_INSTANCE = new Bundle();
    }
}
