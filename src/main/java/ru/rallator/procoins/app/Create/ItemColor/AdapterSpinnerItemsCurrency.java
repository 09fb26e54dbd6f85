/*
 * Feeds a Spinner with currency strings. The closed view and each drop-down row are drawn from one
 * custom layout, styled by a numeric type fixed at construction. Type 1 gives white text on a dark
 * theme background, type 2 gives theme-colored text on a transparent background, and any other
 * type keeps the layout's own styling.
 */
package ru.rallator.procoins.app.Create.ItemColor;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterSpinnerItemsCurrency extends ArrayAdapter<String> {

    private Context context;
    private List<String> objects;

    private int type;

    public AdapterSpinnerItemsCurrency(Context context, int textViewResourceId, List<String> objects, int type) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.context = context;
        this.type = type;
    }

    /**
     * Both paths delegate, so the chosen item and the open list look the same.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A new row is inflated on every call and convertView is not used, so no view is reused.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.item_spinner_currency, parent, false);

        TextView tvName = row.findViewById(R.id.tv_name);
        LinearLayout ll = row.findViewById(R.id.ll_from);

        tvName.setText(objects.get(position));

        switch (type){

            case 1:

                tvName.setTextColor(context.getResources().getColor(R.color.white));
                // getDimension already returns pixels, so the unit is PX to avoid scaling the size
                // twice.
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.activity_create_purse_et_hint_size));
                ll.setBackgroundColor(context.getResources().getColor(R.color.theme_color_dark));
                break;

            case 2:

                tvName.setTextColor(context.getResources().getColor(R.color.theme_color));
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.activity_create_purse_et_hint_size));
                ll.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                break;

            default:
                break;
        }

        return row;
    }
}
