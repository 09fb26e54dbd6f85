package ru.rallator.procoins.app.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Progress ring: a faint full ring in the background colour and, over it, an arc in the outline
 * colour from the top, clockwise, covering progress percent (0..100) of the circle.
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float progress;

    private CircularProgressDrawable(int ringWidth, int outlineColor, int ringBGColor, float progress) {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(outlineColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setColor(ringBGColor);
        backgroundPaint.setAlpha(64);
        this.progress = progress;
    }

    /** Percent shown, 0..100 (used by animators through the "progress" property). */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2f;
        arc.set(getBounds());
        float inset = Math.max(0, (arc.width() - arc.height()) / 2f);
        arc.inset(inset + half, Math.max(0, (arc.height() - arc.width()) / 2f) + half);
        canvas.drawOval(arc, backgroundPaint);
        canvas.drawArc(arc, -90, 360f * Math.max(0, Math.min(progress, 100)) / 100f, false, ringPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        ringPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth = 1;
        private int outlineColor;
        private int ringBGColor;
        private int progress;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingBGColor(int ringBGColor) {
            this.ringBGColor = ringBGColor;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringBGColor, progress);
        }
    }
}
