/*
 * Renders a Drawable into a new ARGB_8888 bitmap of the requested pixel size.
 */
package ru.rallator.procoins.app.Units.Manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableManager {

    public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        final Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        // This changes the drawable's own bounds, which it keeps after the call, so that it fills
        // the whole bitmap.
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }

}
