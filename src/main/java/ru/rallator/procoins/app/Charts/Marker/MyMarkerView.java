package ru.rallator.procoins.app.Charts.Marker;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

/**
 * Base chart marker: it inflates its layout into itself and paints itself onto the chart canvas at
 * the highlighted point.
 */
public class MyMarkerView extends RelativeLayout implements IMarker {

    /** the offset on the x- and y-axis the marker will have on the chart */
    private MPPointF mOffset = new MPPointF();
    /**
     * A weak reference, so the marker does not keep the chart alive.
     */
    private WeakReference<Chart> mWeakChart;
    /**
     * Read once here. draw() clamps against this screen width, not against the chart width.
     */
    private int uiScreenWidth;

    /**
     * Scratch point returned by getOffsetForDrawingAtPoint and overwritten on every call, so
     * callers must not keep it.
     */
    private MPPointF mOffset2 = new MPPointF();


    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context);
        setupLayoutResource(layoutResource);
        uiScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Inflates the custom layout into this view and measures it.
     *
     * @param layoutResource
     */
    private void setupLayoutResource(int layoutResource) {
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED sizes the view to its content. Laying it out gives
        // getWidth/getHeight real values before the first draw.
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /**
     * Sets the offset the MarkerView should have on the chart-canvas.
     *
     * @param offsetX offset (in pixels) to move the marker
     * @param offsetY
     */
    @SuppressWarnings("SameParameterValue")
    public void setOffset(float offsetX, float offsetY) {
        mOffset.x = offsetX;
        mOffset.y = offsetY;
    }

    /**
     * @return the offset on the x- and y-axis the marker will have on the chart. If no custom offset
     * positioning of the marker is needed, override this method. The returned MPPointF
     * instance MUST contain negative values to move the offset to the left and top. If
     * using "getOffset()" and "super.getOffset()", make sure to negate the values.
     */
    @SuppressWarnings("unused")
    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    /**
     * Sets the offset for the current {@link MyMarkerView} to the specified value.
     *
     * @param offset the offset to be set
     */
    @SuppressWarnings("SameParameterValue")
    public void setOffset(MPPointF offset) {
        this.mOffset = offset;

        // A null offset is replaced with a zero point, so getOffset never returns null.
        if (this.mOffset == null) {
            this.mOffset = new MPPointF();
        }
    }

    /**
     * Returns the currently set (weak) reference of the Chart the IMarker is displaying.
     *
     */
    public Chart getChartView() {
        return (mWeakChart == null) ? null : mWeakChart.get();
    }

    /**
     * Sets the Chart instance the MarkerView is displaying.
     *
     * @param chart
     */
    public void setChartView(Chart chart) {
        mWeakChart = new WeakReference<Chart>(chart);
    }

    /**
     * Returns the offset used to draw the marker at the given position, adjusted so that
     * the marker stays within the chart bounds.
     *
     * @param posx the position on the x-axis in pixels where the marker is drawn
     * @param posy the position on the y-axis in pixels where the marker is drawn
     * @return the adjusted offset
     */

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posx, float posy) {

        // The offset is copied so that clamping never changes the stored offset.
        MPPointF offset = getOffset();
        mOffset2.x = offset.x;
        mOffset2.y = offset.y;

        Chart chart = getChartView();

        final float width = getWidth();
        final float height = getHeight();

        // chart is unknown
        if (chart == null) {

            // check if marker is visible within chart bounds
            if (posx + mOffset2.x < 0) {
                // Without a chart, only the left and top edges can be clamped.
                mOffset2.x = -posx;
            }
            if (posy + mOffset2.y < 0) {
                mOffset2.y = -posy;
            }

        } else {

            if (posx + mOffset2.x < 0) {
                mOffset2.x = -posx;
            } else if (chart != null && posx + width + mOffset2.x > chart.getWidth()) {
                // For example, chart width 1000, posx 900, marker width 200 and offset 0 overflow
                // by 100, so the offset becomes -100.
                mOffset2.x = chart.getWidth() - posx - width;
            }

            if (posy + mOffset2.y < 0) {
                mOffset2.y = -posy;
            } else if (chart != null && posy + height + mOffset2.y > chart.getHeight()) {
                mOffset2.y = chart.getHeight() - posy - height;
            }
        }

        return mOffset2;
    }

    /**
     * Occurs every time the MarkerView is repainted and gives you the option
     * to update the contents of the MarkerView.
     *
     * @param e         the Entry the MarkerView belongs to
     * @param highlight the highlight object contains information about the highlighted value such
     *                  as its exact position on the chart, etc.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The content may have changed size, so the view is measured and laid out again before
        // drawing.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        // Save and restore keep the translation from affecting the rest of the chart's drawing.
        int saveId = canvas.save();
        float widthMarker = getWidth(); //ширина в пикселях
        float screenWidth = uiScreenWidth; //ширина экрана в пикселях
        float posX2;
        // не даём маркеру выйти за края экрана
        if ((posX + widthMarker + offset.x) > screenWidth) {
            posX2 = (screenWidth + offset.x);
        } else {
            if ((posX - widthMarker + offset.x) < -1.0F) {
                // The translation becomes exactly 0, so the marker starts at the left edge.
                posX2 = (offset.x * -1.0F);
            } else {
                posX2 = (posX);
            }
        }
        float posY2 = posY;
        canvas.translate(posX2 + offset.x, posY2 + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
