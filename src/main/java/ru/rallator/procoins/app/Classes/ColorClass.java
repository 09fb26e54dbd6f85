/*
 * Keeps a packed color int with a lightening factor and uses its six-digit hex form to derive
 * either the three RGB channels or a color with each channel shifted by the factor.
 */
package ru.rallator.procoins.app.Classes;

import android.graphics.Color;

public class ColorClass {
    private double lighter;
    private int color;

    public ColorClass(int color, double lighter) {
        this.color = color;
        this.lighter = lighter;
    }

    public int getColor() {
        return color;
    }

    /**
     * Alpha is masked off and each hex pair is parsed, e.g. 0xFF336699 gives "336699" and so [51,
     * 102, 153].
     */
    public int[] getRGB(){
        int[] rgb = new int[3];
        for ( int i = 0; i < 3 ; i++ ) {
            String colorBg = getColorBg();
            rgb[i] = Integer.valueOf(colorBg.substring(i * 2, i * 2 + 2), 16);
        }

        return rgb;
    }

    private String getColorBg() {
        return String.format("%06X", 0xFFFFFF & color);
    }

    /**
     * Adds factor × 255 to each channel, clamps to 0–255 and rounds any fraction up; with factor
     * 0.1, 0x33 = 51 becomes 76.5, then 77, written "4d". A negative factor darkens.
     */
    private String convertLighter(String color, double factor) {
        StringBuilder mix = new StringBuilder("#");
        for ( int i = 0; i < 3 ; i++ ) {
            double r1 = Long.parseLong(color.substring(i * 2, i * 2 + 2), 16);
            double v = Math.min(Math.max(0, r1 + factor * 255), 255);
            int int_r2 = (int) v;
            if ((v - int_r2)>0) {
                int_r2++;
                v=int_r2;
            }
            String s = Integer.toHexString((int) v);
            if (s.length()<2) s = "0" + s;
            mix.append(s);
        }
        return mix.toString();
    }

    /**
     * Color.parseColor reads a six-digit "#rrggbb" as fully opaque, so the stored color's alpha is
     * not kept.
     */
    public int getConvertColorLighter(){
        return Color.parseColor(convertLighter(getColorBg(), lighter));
    }


}
