/*
 * Feeds the currency spinner from the [code, name] pairs built by ActivitySecondStart. The closed
 * spinner shows only the code, while each dropdown row shows the name as its title with the code
 * beneath it.
 */
package ru.rallator.procoins.app.Welcom.SecondStart.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Classes.Activity;
import ru.rallator.procoins.app.R;

public class AdapterSpinnerCurrency extends ArrayAdapter<String[]> implements Activity {
    private Context context;
    private List<String[]> objects;

    /**
     * Keeps the list by reference; both views index straight into it by position.
     */
    public AdapterSpinnerCurrency(Context context, int textViewResourceId, List<String[]> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    /**
     * Inflates a fresh row on every call and never reuses convertView.
     */
    private View getCustomDropDownView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.item_spinner_second_start, parent, false);
        TextView title = mySpinner.findViewById(R.id.tv_title);
        TextView desc = mySpinner.findViewById(R.id.tv_desc);
        title.setText(objects.get(position)[1]);
        desc.setText(objects.get(position)[0]);
        return mySpinner;
    }

    /**
     * Uses its own layout, so the resource id given to the constructor does not decide how the
     * closed spinner looks.
     */
    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.spinner_currency_second_start, parent, false);
        TextView mainText = mySpinner.findViewById(R.id.tv_title);
        mainText.setText(objects.get(position)[0]);
        return mySpinner;
    }
}
