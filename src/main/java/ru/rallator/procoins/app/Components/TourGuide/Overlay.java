package ru.rallator.procoins.app.Components.TourGuide;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

/**
 * Settings of the dimmed layer a tour step lays over the screen, with a hole over the target.
 */
public class Overlay {

    public enum Style {
        CIRCLE, RECTANGLE
    }

    int backgroundColor = Color.parseColor("#99000000");
    Animation enterAnimation;
    Style style = Style.CIRCLE;
    View.OnClickListener onClickListener;
    int holeRadius;
    int marginX, marginY;

    public Overlay setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public Overlay setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    /** Radius of a round hole; 0 makes it fit the target. */
    public Overlay setHoleRadius(int radius) {
        holeRadius = radius;
        return this;
    }

    /** Shifts the hole's centre from the target's centre. */
    public Overlay setMarginX(int margin) {
        marginX = margin;
        return this;
    }

    public Overlay setMarginY(int margin) {
        marginY = margin;
        return this;
    }
}
