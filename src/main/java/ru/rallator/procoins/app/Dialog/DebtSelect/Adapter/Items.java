package ru.rallator.procoins.app.Dialog.DebtSelect.Adapter;

import android.graphics.drawable.Drawable;

/**
 * One action of the debt sheet: its label and icon.
 */
public class Items {
    private String name;
    private Drawable image;

    public Items(String name, Drawable image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public Drawable getImage() {
        return image;
    }
}
