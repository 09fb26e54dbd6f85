/*
 * Animates a scene behind a ViewPager as pages scroll. For each page within one width of the
 * centre, it shifts a car, a house, clouds, the sun and the moon, fades a star, and blends a
 * background colour that it also applies to the status bar. The scene views are shared fields, so
 * a page handled later in a pass overwrites values set for an earlier one.
 */
package ru.rallator.procoins.app.TargetNew.ui;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {
    private View car, house, cloud1, cloud2, cloud3, cloud4, cloud5, cloud6;
    private View star, moon, sun, bg;
    private Window window;

    public ParallaxPageTransformer(View car, View house, View cloud1, View cloud2, View cloud3, View cloud4, View cloud5, View cloud6, View star, View moon, View sun, View bg, Window window) {
        this.car = car;
        this.house = house;
        this.cloud1 = cloud1;
        this.cloud2 = cloud2;
        this.cloud3 = cloud3;
        this.cloud4 = cloud4;
        this.cloud5 = cloud5;
        this.cloud6 = cloud6;
        this.star = star;
        this.moon = moon;
        this.sun = sun;
        this.bg = bg;
        this.window = window;
    }


    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // Divisor for the car offset. At position 0 the car sits at pageWidth / 1.8, for example
        // 600 for a 1080-pixel page.
        float moveBack = 1.8f;

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);

        } else if (position <= 1) { // [-1,1]

            car.setTranslationX(-position * pageWidth + pageWidth / moveBack);
            // The two pageWidth terms cancel, so the house moves exactly by position * pageWidth.
            house.setTranslationX(position * pageWidth + pageWidth - pageWidth);
            // Clouds reach zero offset at position 1 and double their factor at position -1. For
            // example, cloud1 goes from -1200 at position -1 to 0 at position 1.
            cloud1.setTranslationX((1 - position) * -600);
            cloud2.setTranslationX((1 - position) * -400);
            cloud3.setTranslationX((1 - position) * -200);
            cloud4.setTranslationX((1 - position) * 600);
            cloud5.setTranslationX((1 - position) * 400);
            cloud6.setTranslationX((1 - position) * 200);
            star.setAlpha(position);
            sun.setTranslationY(position * pageWidth);
            moon.setTranslationY((1 - position) * pageWidth);

            // Negative positions are clamped to 0, so the colour stays pure #85B5E1 from -1 to 0
            // and moves toward #726691 as position reaches 1.
            int newColor = blendColors(Color.parseColor("#726691"), Color.parseColor("#85B5E1"), Math.max(0f, position));
            bg.setBackgroundColor(newColor);
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(newColor);
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(1);
        }
    }


    /**
     * Mixes each channel linearly: ratio 1 gives color1, 0 gives color2 and 0.5 averages them.
     * Color.rgb makes the result fully opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
