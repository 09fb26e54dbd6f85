/*
 * Spinner adapter for a list of strings, styled by two ints fixed at construction. activity picks
 * the layout for the closed view, and type picks text size, colour, background and label for both
 * the closed view and the drop-down. Both methods inflate a fresh row on each call and ignore
 * convertView. The two paths share the same type cases and differ mainly in background: drop-down
 * rows get a grey fill where the closed view stays transparent, and type 1 uses the theme colour
 * in both.
 */
package ru.rallator.procoins.app.Category.adapter.currency;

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

public class CurrencyAdapter extends ArrayAdapter<String> implements Activity {
    private List<String> objects;
    private Context context;
    /**
     * getCustomView inflates a layout only when this is 14 or 15.
     */
    private int activity;
    /**
     * Styling variant, handled for 0 to 4. Any other value leaves the layout's own text size,
     * colour and background.
     */
    private int type;

    public CurrencyAdapter(Context context, int activity, int resource, List<String> objects, int type) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
        this.activity = activity;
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

    /**
     * Inflates the category currency spinner layout for each drop-down row. That layout must
     * contain tv_selected and ll_from.
     */
    private View getCustomDropDownView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;
        row = inflater.inflate(R.layout.spinner_category_currency, parent, false);
        TextView tvSelected = row.findViewById(R.id.tv_selected);
        LinearLayout llFrom = row.findViewById(R.id.ll_from);
        // The position indexes the list held here, which is the same list given to the superclass.
        String item = objects.get(position);

        tvSelected.setText(item);

        switch (type) {
            // Type 0 paints the last entry red and all earlier entries in the default text colour.
            // For example, with three entries only the third is red.
            case 0:
                tvSelected.setTextColor(ContextCompat.getColor(context, (position == objects.size()-1)
                        ? R.color.red : R.color.textA));
                // getDimension already returns pixels, so COMPLEX_UNIT_PX is used. Passing SP here
                // would scale the size a second time.
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
                break;
            case 4:
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
                break;
            // Type 1 is the only case with white 12sp text on the theme colour.
            case 1:
                tvSelected.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
                break;
            case 3:
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
                break;
            case 2:
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));
                break;
        }

        return row;
    }

    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row;
        // The closed-view layout depends on the activity code. Both layouts must provide
        // tv_selected, tv_label and ll_from.
        if (activity == 14) {
            row = inflater.inflate(R.layout.item_spinner_currency, parent, false);
        } else if (activity == 15) {
            row = inflater.inflate(R.layout.item_spinner_account_local_currency, parent, false);
        } else {
            row = null;
        }
        TextView tvSelected = row.findViewById(R.id.tv_selected);
        TextView tvLabel = row.findViewById(R.id.tv_label);
        LinearLayout llFrom = row.findViewById(R.id.ll_from);

        String item = objects.get(position);

        tvSelected.setText(item);

        switch (type) {
            // Uses the same colour rule as the drop-down, but with a transparent background so the
            // closed spinner blends into its container.
            case 0:
                tvSelected.setTextColor(ContextCompat.getColor(context, (position == objects.size()-1)
                        ? R.color.red : R.color.textA));
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                break;
            case 4:
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                // Types 4, 3 and 2 also set tv_label from a string resource. Types 0 and 1 keep
                // the label text from the layout.
                tvLabel.setText(context.getResources().getString(R.string.activity_category_debt2));
                break;
            case 1:
                tvSelected.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_12sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_color));
                break;
            case 3:
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_14sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                tvLabel.setText(context.getResources().getString(R.string.credit_31));
                break;
            case 2:
                tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));
                llFrom.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

                tvLabel.setText(context.getResources().getString(R.string.sms_list_activity6));
                break;
        }

        return row;
    }
}
