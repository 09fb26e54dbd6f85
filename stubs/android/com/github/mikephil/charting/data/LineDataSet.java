// Stand-in for the MPAndroidChart chart library (not served): keeps what it is given so it can be read back; draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A line series; the styling calls are kept but nothing is drawn. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {LINEAR, CUBIC_BEZIER, HORIZONTAL_BEZIER}

    private Mode mode = Mode.LINEAR;
    private int fillColor;
    private int circleColor;
    private int circleHoleColor;
    private float lineWidth;
    private float circleRadius;
    private float cubicIntensity;
    private int fillAlpha;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private boolean drawHorizontalHighlight = true;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleSize(float size) {
        circleRadius = size;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
