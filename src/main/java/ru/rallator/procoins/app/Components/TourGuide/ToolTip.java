package ru.rallator.procoins.app.Components.TourGuide;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.Animation;

/**
 * Settings of a tour step's tooltip: a title and a description in a coloured box, placed above
 * (Gravity.TOP) or below (Gravity.BOTTOM) the target, marginY away from it.
 */
public class ToolTip {

    String title = "", description = "";
    float titleTextSize = 16, descriptionTextSize = 14;
    int textColor = Color.WHITE;
    int backgroundColor = Color.parseColor("#1565C0");
    boolean shadow;
    Typeface typeface;
    int marginY;
    int gravity = Gravity.BOTTOM;
    Animation enterAnimation;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    /** Sizes in pixels. */
    public ToolTip setTitleTextSize(float size) {
        titleTextSize = size;
        return this;
    }

    public ToolTip setDescriptionTextSize(float size) {
        descriptionTextSize = size;
        return this;
    }

    public ToolTip setTextColor(int color) {
        textColor = color;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ToolTip setTypefaceText(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public ToolTip setMarginY(int margin) {
        marginY = margin;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }
}
