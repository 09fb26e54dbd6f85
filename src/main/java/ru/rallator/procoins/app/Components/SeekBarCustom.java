/*
 * Seek bar that draws a short light gray vertical tick at each inner step position, then draws the
 * standard seek bar on top.
 */
package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public class SeekBarCustom extends AppCompatSeekBar {

    private Paint paint;

    public SeekBarCustom(Context context) {
        super(context);
        init();
    }

    public SeekBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(Color.LTGRAY);
        this.paint.setStrokeWidth(2);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        synchronized (this) {
            // Height is halved in int arithmetic, so a height of 49 gives 24.
            float yPassed = this.getHeight()/2;
            float width = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
            float each = width / (float)this.getMax();
            float x = 0;
            // Ticks run from 1 to max - 1; the two ends get none, and a max of 1 or less draws
            // none.
            for (int i = 1; i < this.getMax(); i ++)
            {
                // Example: left padding 10, inner width 400, max 4 put ticks at x = 110, 210, 310.
                x = Math.round(each * i + this.getPaddingLeft());
                // The tick's half-length is one seventh of half the height; height 70 gives
                // yPassed 35, start 5, and a line from 30 to 40.
                final float start = yPassed / 7.0f;
                canvas.drawLine(Math.round(x), yPassed - start, Math.round(x),  yPassed + start, paint);
            }

            super.onDraw(canvas);
        }
    }
}
