/*
 * Shows a list of strings in a spinner, using one custom row layout for both the closed view and
 * the drop-down entries. Both overrides route to getCustomView, which sets each row's text from
 * the same list that was given to the superclass.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterSpinner extends ArrayAdapter<String> {
    private List<String> objects;
    private Context context;

    public AdapterSpinner(Context context, int textViewResourceId, List<String> values) {
        super(context, textViewResourceId, values);
        this.objects = values;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, @NonNull ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @NonNull
    @Override
    public View getView(int pos, View cnvtView, @NonNull ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    private View getCustomView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled convertView is not reused, so a new row is inflated on every call; parent
        // supplies only the layout parameters.
        View mySpinner = inflater.inflate(R.layout.item_spinner_credit, parent, false);
        TextView name = (TextView) mySpinner.findViewById(R.id.tv_name);
        name.setText(objects.get(position));
        return mySpinner;
    }

    public List<String> getItems() { return objects; }
}
