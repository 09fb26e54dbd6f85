/*
 * Callback through which a color picker hands the chosen color, as an int, to its implementer.
 */
package ru.rallator.procoins.app.Category.listener;

public interface ColorListener {
    public void selectColor(int color);
}
