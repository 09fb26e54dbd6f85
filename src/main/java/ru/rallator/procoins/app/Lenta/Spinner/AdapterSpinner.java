/*
 * Feeds a Spinner from a mixed list of selectable entries and separator headers, telling them
 * apart by the value each item's isSection returns. The drop-down inflates a different layout for
 * each kind and makes separator rows inert, while the closed spinner always uses a single layout.
 * Both paths inflate a new row on every call and ignore the recycled convertView.
 */
package ru.rallator.procoins.app.Lenta.Spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Lenta.Spinner.Item.ItemSeperator;
import ru.rallator.procoins.app.Lenta.Spinner.Item.ItemSpinner;
import ru.rallator.procoins.app.Lenta.Spinner.Item.item;
import ru.rallator.procoins.app.R;

public class AdapterSpinner extends ArrayAdapter<item> {
    /**
     * The same list is given to the superclass. Items returning 1 must be ItemSpinner and items
     * returning 0 must be ItemSeperator, or the casts below throw ClassCastException.
     */
    private List<item> objects;
    private Context context;

    public AdapterSpinner(Context context, int resourceId,
                                List<item> objects) {
        super(context, resourceId, objects);

        this.objects = objects;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        // Delegates unchanged, so separator positions stay enabled at the adapter level. Only the
        // row settings in the drop-down keep a tap on a separator from counting.
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        // Values of isSection other than 1 and 0 fall through to a null row.
        if (objects.get(position).isSection() == 1) {
             row = inflater.inflate(R.layout.item_lenta_spinner, parent, false);
            final TextView sectionView = (TextView) row.findViewById(R.id.tv_name);
            sectionView.setText(((ItemSpinner) objects.get(position)).getName());
        } else if (objects.get(position).isSection() == 0) {
             row = inflater.inflate(R.layout.item_lenta_spinner_seperator, parent, false);
            final TextView sectionView = (TextView) row.findViewById(R.id.tv_name);
            sectionView.setText(((ItemSeperator) objects.get(position)).getName());
            // The empty listener makes the row consume taps itself, so the list never reports a
            // click for that position. Setting the listener also makes the row clickable again
            // after setClickable(false).
            row.setSelected(false);
            row.setClickable(false);
            row.setFocusable(false);
            row.setOnClickListener((v ) -> {});
        }else row=null;

        return row;
    }

    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        if (objects.get(position).isSection() == 1) {
             row = inflater.inflate(R.layout.item_lenta_spinner_view, parent, false);
            final TextView sectionView = (TextView) row.findViewById(R.id.tv_name);
            sectionView.setText(((ItemSpinner) objects.get(position)).getName());
        } else if (objects.get(position).isSection() == 0) {
            row = inflater.inflate(R.layout.item_lenta_spinner_view, parent, false);
            final TextView sectionView = (TextView) row.findViewById(R.id.tv_name);
            // When a separator is selected, the closed spinner shows the name of the entry right
            // after it; for example, selecting index 3 shows index 4's name. A separator must
            // therefore be followed by an ItemSpinner within the list.
            sectionView.setText(((ItemSpinner) objects.get(position+1)).getName());
        }else row=null;

        return row;
    }


}
