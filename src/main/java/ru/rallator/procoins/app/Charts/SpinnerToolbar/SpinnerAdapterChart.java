/*
 * Spinner adapter that shows each item as an icon instead of text. getView and getDropDownView
 * both build their row through getCustomView, which maps the item string to a drawable.
 */
package ru.rallator.procoins.app.Charts.SpinnerToolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import ru.rallator.procoins.app.R;

public class SpinnerAdapterChart extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<String> data;
    private LayoutInflater inflater;

    public SpinnerAdapterChart(Context context, ArrayList<String> data) {
        super(context, R.layout.item_chart_spinner_chart, data);
        this.context=context;
        this.data=data;
        inflater = (LayoutInflater) context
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
        // A fresh row is inflated on every call and convertView is never reused, so the closed
        // spinner and each drop-down row are separate views.
        View row=inflater.inflate(R.layout.item_chart_spinner_chart,parent,false);
        ImageView image=(ImageView)row.findViewById(R.id.iv);

        // Only the strings "0", "1" and "2" set an image; any other string leaves the icon defined
        // in the layout, and a null item throws NullPointerException from the string switch.
        switch(data.get(position)){
            case "0":image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_4));
                break;
            case "1":image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chart_line));
                break;
            case "2":image.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_3));
                break;
        }
        return row;
    }

}
