/*
 * Wraps one MPAndroidChart view per instance. Each constructor stores the context and a single
 * chart, leaving the other chart fields null, then applies that chart type's fixed styling. Data
 * is then fed through the inputParams method that matches the chart type, and run animates and
 * redraws it. Each inputParams method reads only its own chart field, so it has to match the
 * constructor that was used. The context resolves every colour resource and the line legend
 * string.
 */
package ru.rallator.procoins.app.Charts.Chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.Charts.Marker.LabelFormatterLeft;
import ru.rallator.procoins.app.R;

public class Chart {

    /**
     * Each constructor assigns exactly one of these five fields and leaves the rest null; run
     * relies on this to find the chart to animate.
     */
    private PieChart pieChart;
    private BarChart barChart;
    private LineChart lineChart;
    private HorizontalBarChart horizontalBarChart;
    private CombinedChart combinedChart;
    /**
     * Used to turn colour and string resource ids into values whenever styling or data is applied.
     */
    private Context context;

    /**
     * Styling runs immediately, so the pie is configured before any data arrives.
     */
    Chart(Context context, PieChart pieChart) {
        this.context = context;
        this.pieChart = pieChart;
        customChartPie();
    }

    /**
     * Defaults start to true, which pins both y axes to a minimum of zero.
     */
    Chart(Context context, BarChart barChart) {
        this.context = context;
        this.barChart = barChart;
        customChartBar(true);
    }

    /**
     * With start false no axis minimum is set, so the library scales the y axes from the data, for
     * example from 40 to 60 instead of 0 to 60.
     */
    Chart(Context context, BarChart barChart, boolean start) {
        this.context = context;
        this.barChart = barChart;
        customChartBar(start);
    }

    Chart(Context context, LineChart lineChart) {
        this.context = context;
        this.lineChart = lineChart;
        customChartLine();
    }

    /**
     * Defaults start to true, so the horizontal bars grow from zero.
     */
    Chart(Context context, HorizontalBarChart horizontalBarChart) {
        this.context = context;
        this.horizontalBarChart = horizontalBarChart;
        customChartHorizontalBar(true);
    }

    /**
     * Passing start as false leaves the horizontal chart's value axes to scale from the data.
     */
    Chart(Context context, HorizontalBarChart horizontalBarChart, boolean start) {
        this.context = context;
        this.horizontalBarChart = horizontalBarChart;
        customChartHorizontalBar(start);
    }

    /**
     * The combined chart has no start flag; its axis range is set later from the data in
     * inputParamsCombined.
     */
    Chart(Context context, CombinedChart combinedChart) {

        this.context = context;
        this.combinedChart = combinedChart;
        customChartCombined();
    }

    /**
     * Hides the description, legend and no-data text, and keeps only the left y axis, with white
     * labels through LabelFormatterLeft. The x axis sits at the bottom with no grid lines.
     */
    private void customChartCombined() {

        Description description = new Description();
        description.setText("");
        combinedChart.setNoDataText("");
        combinedChart.setDescription(description);
        combinedChart.getDescription().setEnabled(false);

        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);
        combinedChart.setDrawValueAboveBar(false);
        combinedChart.getLegend().setEnabled(false);
        // Bars are drawn first and the line second, so the line stays visible on top of the bars.
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE
        });

        YAxis yAxisRight = combinedChart.getAxisRight();
        yAxisRight.setEnabled(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setTextSize(9f);

        YAxis yAxisLeft = combinedChart.getAxisLeft();
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setTextSize(9f);
        yAxisLeft.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        yAxisLeft.setValueFormatter(new LabelFormatterLeft());

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(9f);
        xAxis.setDrawGridLines(false);
    }

    /**
     * In a horizontal bar chart the y axes run along the bars. Here the right axis carries the
     * value labels and the left axis adds only grid lines. The x axis, which holds the categories,
     * is hidden. Zooming in every form is disabled, so the layout stays fixed.
     */
    private void customChartHorizontalBar(boolean start) {

        Description description = new Description();
        description.setText("");

        horizontalBarChart.setFitBars(true);
        horizontalBarChart.setNoDataText("");
        horizontalBarChart.setScaleEnabled(false);
        horizontalBarChart.setDoubleTapToZoomEnabled(false);
        horizontalBarChart.setPinchZoom(false);

        horizontalBarChart.setDescription(description);
        horizontalBarChart.getDescription().setEnabled(false);

        horizontalBarChart.setDrawGridBackground(false);
        horizontalBarChart.setDrawBarShadow(false);
        horizontalBarChart.setHighlightFullBarEnabled(false);
        horizontalBarChart.getLegend().setEnabled(false);


        YAxis yAxisRight = horizontalBarChart.getAxisRight();
        yAxisRight.setDrawLabels(true);
        yAxisRight.setTextSize(9f);
        // When start is true both value axes begin at 0, so bar lengths are measured from zero
        // rather than from the smallest value.
        if (start)
            yAxisRight.setAxisMinValue(0f);
        yAxisRight.setGridColor(ContextCompat.getColor(context, R.color.grey_dark));
        yAxisRight.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        yAxisRight.setValueFormatter(new LabelFormatterLeft());
        // Centres each value label between its grid lines instead of placing it on a line.
        yAxisRight.setCenterAxisLabels(true);

        YAxis yAxisLeft = horizontalBarChart.getAxisLeft();
        yAxisLeft.setDrawLabels(false);
        if (start)
            yAxisLeft.setAxisMinValue(0f);
        yAxisLeft.setGridColor(ContextCompat.getColor(context, R.color.grey_dark));


        XAxis xAxis = horizontalBarChart.getXAxis();
        xAxis.setEnabled(false);
        xAxis.setDrawAxisLine(false);
    }

    /**
     * Turns on percent values and draws a ring: the hole radius is 85 and a translucent white
     * circle reaches to 87, which leaves a thin band around the hole. Rotation is fixed at angle
     * 0, and the legend and centre text are off.
     */
    private void customChartPie() {
        pieChart.setUsePercentValues(true);
        Description description = new Description();
        description.setText("");
        pieChart.setNoDataText("");
        pieChart.setDescription(description);

        pieChart.setDragDecelerationFrictionCoef(0.5f);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleRadius(87f);
        pieChart.setHoleRadius(85f);

        pieChart.setRotationAngle(0f);
        pieChart.setRotationEnabled(false);
        pieChart.setDrawCenterText(false);
        pieChart.getLegend().setEnabled(false);
        // Passing null clears any highlighted slice, so no slice starts out shifted.
        pieChart.highlightValues(null);
    }

    /**
     * Shows the bars with a bottom x axis, white 8sp labels and a divider-coloured axis line. The
     * right axis is disabled, and the start flag pins both y axes at zero.
     */
    private void customChartBar(boolean start) {

        barChart.setNoDataText("");
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        // Forces the view visible, so a bar chart that was hidden becomes visible again once it is
        // configured.
        barChart.setVisibility(View.VISIBLE);
        barChart.getLegend().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.color_divider));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setTextSize(8f);
        if (start)
            leftAxis.setAxisMinValue(0f);
        leftAxis.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        leftAxis.setValueFormatter(new LabelFormatterLeft());

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setSpaceTop(0f);
        rightAxis.setEnabled(false);
        if (start)
            rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawGridLines(false);

    }

    /**
     * Enables touch, dragging, scaling and pinch zoom. Both the x axis and the left y axis start
     * at 0. The right axis is disabled and its line is made transparent.
     */
    private void customChartLine() {

        Description description = new Description();
        description.setText("");
        lineChart.setNoDataText("");

        lineChart.setDrawGridBackground(false);
        // no description text
        lineChart.setDescription(description);

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        lineChart.setDrawMarkerViews(true);
        lineChart.getLegend().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();

        // Fixing x at 0 means entries with a negative x fall outside the visible range.
        xAxis.setAxisMinValue(0f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.theme_color_dark));

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextSize(8f);
        leftAxis.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        leftAxis.setValueFormatter(new LabelFormatterLeft());
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.transparent));
        rightAxis.setDrawLabels(false);
        rightAxis.setEnabled(false);
        rightAxis.setAxisMinValue(0f);
    }

    /**
     * Turns the bar entries into a dataset coloured red and green and the line entries into an
     * orange linear dataset, combines them, then sets the x range from the data. All value labels
     * are off.
     */
    public void inputParamsCombined(ArrayList<BarEntry> entries_bar, ArrayList<Entry> entries_line) {

        BarDataSet barDataSet = new BarDataSet(entries_bar, "");
        barDataSet.setDrawValues(false);
        // Colours cycle by entry index: entry 0 is red, entry 1 is green, entry 2 is red again,
        // and so on.
        barDataSet.setColors(new int[]{
                ContextCompat.getColor(context, R.color.red),
                ContextCompat.getColor(context, R.color.green)
        });

        BarData barData = new BarData(barDataSet);

        // Bar width is in x-axis units, so with entries one unit apart each bar fills 0.9 of its
        // slot.
        barData.setBarWidth(0.9f);

        LineData lineData = new LineData();
        LineDataSet set_line = new LineDataSet(entries_line, "");
        set_line.setColor(ContextCompat.getColor(context, R.color.orange));
        set_line.setLineWidth(1f);
        set_line.setCircleColor(ContextCompat.getColor(context, R.color.orange));
        set_line.setCircleRadius(2f);
        set_line.setFillColor(ContextCompat.getColor(context, R.color.orange));
        set_line.setMode(LineDataSet.Mode.LINEAR);

        set_line.setDrawValues(false);

        lineData.addDataSet(set_line);

        // The line and bar data are stored in separate slots of CombinedData, so the order of the
        // two setData calls does not matter.
        CombinedData data = new CombinedData();
        data.setData(lineData);
        data.setData(barData);


        combinedChart.setData(data);
        // The maximum is taken from the dataset at index 0 only. It is read after setData, because
        // the combined data builds its dataset list when it is attached to the chart.
        float xMax = data.getDataSetByIndex(0).getXMax();
        //set axis range
        combinedChart.getXAxis().setAxisMaximum(xMax + 0.4f);
        // The minimum is always -0.4, whatever the smallest x is. For example, with xMax 11 the
        // axis spans -0.4 to 11.4.
        combinedChart.getXAxis().setAxisMinimum(-0.4f);
    }

    /**
     * Colours are applied to slices in order and repeat if there are more slices than colours.
     * Values are formatted as percents, which matches the setUsePercentValues call made during
     * styling.
     */
    public void inputParamsPie(List<Integer> colors, ArrayList<PieEntry> entries) {

        PieDataSet dataSet_expense = new PieDataSet(entries, "");

        // A selected slice moves outward by 5 units.
        dataSet_expense.setSelectionShift(5f);
        dataSet_expense.setColors(colors);

        PieData pieData = new PieData(dataSet_expense);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(ContextCompat.getColor(context, android.R.color.white));

        pieChart.setData(pieData);
        // Value drawing is switched off on the data object the chart now holds, after the
        // formatter, size and colour were set on it.
        pieChart.getData().setDrawValues(false);
    }

    /**
     * Colours alternate between entries, with flat_new_n2 on even indices and green on odd ones.
     * setFitBars pads the axis by half a bar width, so the first and last bars of width 0.7 are
     * not cut off.
     */
    public void inputParamsHorizontalBar(ArrayList<BarEntry> entries_bar) {


        BarDataSet barDataSet = new BarDataSet(entries_bar, "");
        barDataSet.setDrawValues(false);
        barDataSet.setColors(new int[]{
                ContextCompat.getColor(context, R.color.flat_new_n2),
                ContextCompat.getColor(context, R.color.green)
        });

        BarData barData = new BarData(barDataSet);

        barData.setBarWidth(0.7f);

        horizontalBarChart.setFitBars(true);
        horizontalBarChart.setData(barData);
    }

    /**
     * This is the same as the horizontal version but on the vertical bar chart, and green comes
     * first: entry 0 is green and entry 1 is flat_new_n2.
     */
    public void inputParamsBarSaving(ArrayList<BarEntry> entries_bar) {


        BarDataSet barDataSet = new BarDataSet(entries_bar, "");
        barDataSet.setDrawValues(false);
        barDataSet.setColors(new int[]{
                ContextCompat.getColor(context, R.color.green),
                ContextCompat.getColor(context, R.color.flat_new_n2)
        });

        BarData barData = new BarData(barDataSet);

        barData.setBarWidth(0.7f);

        barChart.setFitBars(true);
        barChart.setData(barData);
    }

    /**
     * Every bar gets the single given colour. A value text size of 0 keeps the value labels from
     * showing.
     */
    public void inputParamsBar(int backgroundColor, ArrayList<BarEntry> yVals) {

        BarDataSet barDataSet = new BarDataSet(yVals, "");
        barDataSet.setColor(backgroundColor);
        barDataSet.setValueTextSize(0f);

        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);

    }


    /**
     * Builds a filled bezier dataset labelled with the expense string and appends it to the
     * caller's list. The chart then shows every dataset in that list, so calling this again with
     * the same list adds another line rather than replacing the first.
     */
    public void inputParamsLine(int backgroundColor, ArrayList<Entry> entries, ArrayList<ILineDataSet> dataSets) {

        LineDataSet dataSet = new LineDataSet(entries, context.getResources().getString(R.string.expense));
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        dataSet.setCubicIntensity(0.2f);
        dataSet.setDrawFilled(true);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(4f);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setHighLightColor(Color.rgb(244, 117, 117));
        dataSet.setColor(Color.WHITE);
        dataSet.setFillColor(Color.WHITE);
        dataSet.setDrawCircles(true);
        dataSet.setCircleSize(3f);
        dataSet.setValueTextSize(0f);
        dataSet.setFillAlpha(30);
        dataSet.setCircleHoleColor(ContextCompat.getColor(context, R.color.theme_color));
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // These three calls replace the white set above, so the line, fill and circles all end up
        // in backgroundColor. The circle hole keeps theme_color.
        dataSet.setCircleColor(backgroundColor);
        dataSet.setFillColor(backgroundColor);
        dataSet.setColor(backgroundColor);

        // create a data object with the datasets
        dataSets.add(dataSet);
        // Data-wide value settings apply to every dataset in the list, including the ones the
        // caller added earlier.
        LineData data = new LineData(dataSets);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        // set data
        lineChart.setData(data);

    }

    // animates and redraws whichever chart this instance was built for
    public void run() {

        if (pieChart != null) {
            pieChart.animateY(500, com.github.mikephil.charting.animation.Easing.EaseInOutCubic);
            pieChart.invalidate();

        } else if (barChart != null) {
            barChart.animateY(1000);
            barChart.invalidate();

        } else if (lineChart != null) {
            lineChart.animateY(1000, Easing.EaseOutBounce);
            lineChart.invalidate();
        } else if (horizontalBarChart != null) {
            horizontalBarChart.animateY(1000);
            horizontalBarChart.invalidate();
        } else if (combinedChart != null) {
            combinedChart.animateY(1000);
            combinedChart.invalidate();
        }

    }

}
