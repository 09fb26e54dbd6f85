/*
 * Seek bar that draws text labels at the inner step positions along its top edge, then lets the
 * standard seek bar draw over them. Labels come from a map keyed by step index, and setLabel
 * triggers a redraw.
 */
package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import java.util.Map;

import ru.rallator.procoins.app.R;

public class SeekBarCredit extends AppCompatSeekBar {

    private Paint paintLine;
    private Paint paintLabel;
    private Map<Integer, String> label;

    public SeekBarCredit(Context context) {
        super(context);
        init();
    }

    public SeekBarCredit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarCredit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        this.paintLine = new Paint();
        this.paintLine.setStyle(Paint.Style.FILL_AND_STROKE);

        this.paintLabel = new Paint();
        this.paintLabel.setColor(Color.WHITE);
        // getDimension returns the size in pixels for the current display.
        this.paintLabel.setTextSize(getResources().getDimension(R.dimen.dimens_6sp));
    }

    public void setLabel(Map<Integer, String> label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        synchronized (this) {
            float width = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
            // Example: inner width 400 and max 4 give each 100, so steps 1..3 sit at padding +
            // 100, 200 and 300.
            float each = width / (float)this.getMax();
            float x = 0;
            // Steps 0 and max are skipped, so labels keyed by them are never drawn.
            for (int i = 1; i < this.getMax(); i ++)
            {
                x = Math.round(each * i + this.getPaddingLeft());
                final int left = Math.round(x);
                if(label != null && label.size() != 0 && label.get(i) != null)
                    canvas.drawText(label.get(i), Math.round(left), - paintLabel.ascent(), paintLabel);
            }

            // Called after the labels so the track and thumb paint over them.
            super.onDraw(canvas);
        }
    }
}
