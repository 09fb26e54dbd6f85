/*
 * Renders a string list in a spinner, with a drop-down row and a closed-state view styled by the
 * type code given at construction. Each call inflates a fresh layout and ignores convertView. The
 * closed view's layout is chosen by the activity code, 14 or 15, while the drop-down always uses
 * spinner_category_currency. Both then fill tv_name from the list and apply the same three styles,
 * differing only in background and, for type 2, a label.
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
import ru.rallator.procoins.app.R;

public class AdapterSpinnerItemsCurrency extends ArrayAdapter<String> implements Activity {
    /**
     * Code picking the closed-view layout in getCustomView; only 14 and 15 are handled there.
     */
    private int activity;
    private Context context;
    private List<String> objects;
    /**
     * Style code: 0 highlights the last entry, 1 is a compact white-on-theme look, 2 is plain;
     * other values leave the layout's own styling untouched.
     */
    private int type;

    public AdapterSpinnerItemsCurrency(Context context, int activity,int resource, List<String> objects, int type) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
        this.activity=activity;
        this.type = type;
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

        tv_name.setText(objects.get(position));

        switch (type) {
            case 0:
                // In style 0 the last entry is drawn red and the rest in textA; e.g. with four
                // entries only position 3 is red.
                if (position == objects.size() - 1) {
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.textA));
                }
                // getDimension returns pixels already scaled from sp, so the size is set in PX to
                // avoid scaling a second time.
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                // Drop-down rows get a grey background; the closed view uses a transparent one in
                // the same style.
                ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
                break;
            case 1:
                tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
                ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
                break;
            case 2:
                // Style 2 keeps the layout's text color and only sets size and background.
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
                break;
        }
        return layout;
    }


    private View getCustomView(int position, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout= null;
        // Layout differs by activity code; either layout must contain tv_name, tv_label and
        // ll_from, which are looked up below.
        if(activity==14){
            layout = inflater.inflate(R.layout.item_spinner_currency, parent, false);
        }else if(activity==15){
            layout = inflater.inflate(R.layout.item_spinner_account_local_currency, parent, false);
        }

        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        TextView tv_label = (TextView) layout.findViewById(R.id.tv_label);
        LinearLayout ll_from = (LinearLayout) layout.findViewById(R.id.ll_from);

        tv_name.setText(objects.get(position));

        switch (type) {
            case 0:
                if (position == objects.size() - 1) {
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    tv_name.setTextColor(ContextCompat.getColor(context, R.color.textA));
                }
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                break;
            case 1:
                tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
                ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
                break;
            case 2:
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                ll_from.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                // Only style 2 fills the label, with a fixed string resource; other styles leave
                // whatever the layout defines.
                tv_label.setText(context.getResources().getString(R.string.activity_category_debt2));
                break;
        }
        return layout;
    }
}
