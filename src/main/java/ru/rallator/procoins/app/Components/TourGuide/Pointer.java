package ru.rallator.procoins.app.Components.TourGuide;

import android.graphics.Color;

/**
 * Settings of a tour step's pointer: a line from (x, y) to (x2, y2), in window pixels, ending in
 * a dot.
 */
public class Pointer {

    int color = Color.WHITE;
    int x, y, x2, y2;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }

    public Pointer setX(int x) {
        this.x = x;
        return this;
    }

    public Pointer setY(int y) {
        this.y = y;
        return this;
    }

    public Pointer setX2(int x2) {
        this.x2 = x2;
        return this;
    }

    public Pointer setY2(int y2) {
        this.y2 = y2;
        return this;
    }
}
