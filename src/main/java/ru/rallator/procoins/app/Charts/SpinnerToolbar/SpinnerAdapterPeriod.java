/*
 * Spinner adapter that shows each string of data as the text of a row inflated from the period
 * layout, used for both the selected view and the drop-down list.
 */
package ru.rallator.procoins.app.Charts.SpinnerToolbar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.rallator.procoins.app.R;

public class SpinnerAdapterPeriod extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<String> data;
    private LayoutInflater inflater;
    private Resources res;

    public SpinnerAdapterPeriod(Context context, ArrayList<String> data) {
        super(context, R.layout.item_chart_spinner_period, data);
        this.context=context;
        // The same list instance is handed to ArrayAdapter and kept here, so getCustomView reads
        // items by position straight from it.
        this.data=data;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position,convertView,parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent){
        // A new row is inflated on each call and convertView is ignored; position must lie within
        // data, or get throws IndexOutOfBoundsException.
        View row=inflater.inflate(R.layout.item_chart_spinner_period,parent,false);
        ((TextView) row.findViewById(R.id.tv_period)).setText(data.get(position));
        return row;
    }
}
