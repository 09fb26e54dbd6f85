/*
 * Shows SubtypeArray.Subtype entries in a spinner by their getName text. The drop-down row and the
 * closed view are inflated fresh on each call; the drop-down uses a grey background, the closed
 * view a transparent one plus a label taken from the R.string.type resource. Both use a 16sp size
 * set in pixels.
 */
package ru.rallator.procoins.app.Category.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.Items.SubtypeArray;
import ru.rallator.procoins.app.R;

public class AdapterSpinnerSubtype extends ArrayAdapter<SubtypeArray.Subtype> implements Activity {
    private Context context;
    private List<SubtypeArray.Subtype> objects;
    /**
     * Label text read once in the constructor and shown on every closed view.
     */
    private String type;

    public AdapterSpinnerSubtype(Context context, int resource, List<SubtypeArray.Subtype> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
        // Needs a context with resources at construction, since the label is resolved here rather
        // than per view.
        type = context.getResources().getString(R.string.type);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {

        // Inflating the layout for the custom Spinner
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.spinner_category_currency, parent, false);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        LinearLayout ll_from = (LinearLayout) layout.findViewById(R.id.ll_from);

        // getDimension already yields pixels, hence the PX unit.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
        ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
        tv_name.setText(objects.get(position).getName());
        return layout;
    }

    private View getCustomView(int position, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the currency spinner layout, which must hold tv_name, tv_label and ll_from.
        View layout = inflater.inflate(R.layout.item_spinner_currency, parent, false);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        TextView tv_label = (TextView) layout.findViewById(R.id.tv_label);
        LinearLayout ll_from = (LinearLayout) layout.findViewById(R.id.ll_from);

        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
        ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        tv_name.setText(objects.get(position).getName());
        // Every closed view shows the same label regardless of position.
        tv_label.setText(type);

        return layout;
    }
}
