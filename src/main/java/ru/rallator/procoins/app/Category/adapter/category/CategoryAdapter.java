/*
 * Spinner adapter that draws a mixed list of Item entries. A CategoryItem becomes a row with its
 * name and a drawable icon on a coloured circle; anything else is read as an EmptyItem and shows
 * only a name. getView and getDropDownView both go through getCustomView and differ only by a
 * flag: drop-down rows get a left inset and lose their divider line. Every row is painted with the
 * background colour resource given to the constructor.
 */
package ru.rallator.procoins.app.Category.adapter.category;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class CategoryAdapter extends ArrayAdapter<Item> {
    private int bgColor;
    /**
     * Left inset for drop-down rows. It is read once, in pixels, from the 16dp dimension and
     * truncated to int when applied.
     */
    private float paddingLeft;

    public CategoryAdapter(Context context, List<Item> categories, @ColorRes int bgColor) {
        super(context, 0, categories);
        this.bgColor = bgColor;
        this.paddingLeft = context.getResources().getDimension(R.dimen.dimens_16dp);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, parent, false);
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {
        return getCustomView(position, parent, true);
    }

    /**
     * b is true for drop-down rows. A fresh row is inflated on every call, and convertView is not
     * reused.
     */
    private View getCustomView(int position, ViewGroup parent, boolean b) {
        View row;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getItem(position) instanceof CategoryItem) {
            CategoryItem categoryItem = (CategoryItem) getItem(position);
            row = inflater.inflate(R.layout.item_name_icon, parent, false);
            TextView label = row.findViewById(R.id.name);
            ImageView sub = row.findViewById(R.id.icon);
            label.setText(categoryItem.getName());
            // The icon is stored as a drawable resource name, which is looked up in the app
            // package to get an id.
            sub.setImageResource(getContext().getResources().getIdentifier(categoryItem.getIcon(), "drawable", "ru.rallator.procoins.app"));
            // Both gradient stops use the same colour, so the oval is a solid disc in the category
            // colour behind the icon.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{categoryItem.getColor(), categoryItem.getColor()});
            gd.setShape(GradientDrawable.OVAL);
            sub.setBackgroundDrawable(gd);
        } else {
            // Every item that is not a CategoryItem is cast to EmptyItem, so any other Item type
            // throws ClassCastException here.
            EmptyItem emptyItem = (EmptyItem) getItem(position);
            row = inflater.inflate(R.layout.item_name, parent, false);
            ((TextView) row.findViewById(R.id.name)).setText(emptyItem.getName());
        }
        row.setBackgroundColor(ContextCompat.getColor(getContext(), bgColor));
        if (b) {
            row.setPadding((int) paddingLeft, 0, 0, 0);
            // Both row layouts must contain R.id.line, because this lookup runs for either kind of
            // row.
            row.findViewById(R.id.line).setVisibility(View.GONE);
        }
        return row;
    }
}
