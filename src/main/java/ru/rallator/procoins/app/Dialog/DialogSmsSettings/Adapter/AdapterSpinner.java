/*
 * Renders rows for a spinner, both its collapsed view and its drop-down list. Drop-down rows come
 * from getCustomView, which draws group headers with a separator layout and entries with an icon
 * and label. The collapsed view uses its own layout and leaves header rows blank. Entries with an
 * empty id, such as the placeholder the loaders put at index 0, get a plain dark icon shape. Other
 * entries get a drawable found by name, on a round background in the entry's color.
 */
package ru.rallator.procoins.app.Dialog.DialogSmsSettings.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterSpinner extends ArrayAdapter<spinnerItem> {

    private List<spinnerItem> objects;
    private Context context;

    public AdapterSpinner(Context context, int resource, List<spinnerItem> objects) {
        super(context,resource,objects);
        this.objects = objects;
        this.context = context;
    }

    /**
     * Drop-down rows go through getCustomView so that headers appear there; the collapsed view
     * below handles only entries.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        View row = inflater.inflate(R.layout.item_spinner_sms_settings, parent, false);

        // A header at this position gets the inflated row with no text or icon set.
        if (!(objects.get(position)instanceof Item)) return row;

        TextView label = (TextView) row.findViewById(R.id.tvFrom);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);

        Item item = (Item)objects.get(position);
        label.setText(item.name);

        if (TextUtils.isEmpty(item.id)){
            Drawable d = context.getResources().getDrawable(R.drawable.shape_icon_dark);
            icon.setBackgroundDrawable(d);
        } else {
            // The icon field is a drawable name resolved at runtime in the app package;
            // getIdentifier returns 0 when no such drawable exists.
            icon.setImageResource(context.getResources().getIdentifier(item.icon, "drawable", "ru.rallator.procoins.app"));
            // Both gradient stops use the same color, so the result is a solid fill.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {item.bg,item.bg});
            gd.setShape(GradientDrawable.RECTANGLE);
            // The large corner radius makes the colored background round rather than square.
            gd.setCornerRadius(200);
            icon.setBackgroundDrawable(gd);
        }

        return row;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View row;

        // In the shown code only ItemSeperator returns true here, which the cast relies on; any
        // other row type falls to the else branch and is cast to Item.
        if (objects.get(position).isSelection()){
            ItemSeperator itemSeperator = (ItemSeperator)objects.get(position);
            row = inflater.inflate(R.layout.item_subcategory_seperator, parent, false);
            TextView label = (TextView) row.findViewById(R.id.tvFrom);
            label.setText(itemSeperator.getName());
            // Swallow clicks so separators cannot be selected
            row.setOnClickListener(v -> {

            });
        } else {
            Item item = (Item) objects.get(position);
            row = inflater.inflate(R.layout.item_spinner_transaction, parent, false);
            TextView label = (TextView) row.findViewById(R.id.tvFrom);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_from);
            label.setText(item.name);
            if (TextUtils.isEmpty(item.id)) {
                Drawable d = context.getResources().getDrawable(R.drawable.shape_icon_dark);
                icon.setBackgroundDrawable(d);
            } else {
                icon.setImageResource(context.getResources().getIdentifier(item.icon, "drawable", "ru.rallator.procoins.app"));
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{item.bg, item.bg});
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setCornerRadius(200);
                icon.setBackgroundDrawable(gd);
            }
        }

        return row;
    }

    /**
     * Returns the same list reference the adapter was built with, not a copy.
     */
    public List<spinnerItem> getItems(){
        return objects;
    }
}
