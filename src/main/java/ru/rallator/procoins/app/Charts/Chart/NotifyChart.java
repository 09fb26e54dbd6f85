/*
 * Callback with one method, through which an implementer sets up its chart.
 */
package ru.rallator.procoins.app.Charts.Chart;

public interface NotifyChart {
    void initChart();
}
