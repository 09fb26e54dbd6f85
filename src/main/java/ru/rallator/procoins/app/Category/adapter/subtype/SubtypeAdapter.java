/*
 * Spinner adapter for subtype entries. The closed spinner shows the selected subtype's name under
 * a fixed label, read once from R.string.type. The opened list shows each name on a grey
 * background. Both views are inflated fresh on every call, and the recycled convertView is
 * ignored. Names are read from the objects list, which is the same list passed to the superclass.
 */
package ru.rallator.procoins.app.Category.adapter.subtype;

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
import ru.rallator.procoins.app.Items.PurseSubtypeArray;
import ru.rallator.procoins.app.R;

public class SubtypeAdapter extends ArrayAdapter<PurseSubtypeArray.Subtype> implements Activity {

    private Context context;
    private List<PurseSubtypeArray.Subtype> objects;
    private String type;

    /**
     * textViewResourceId is used only by the ArrayAdapter superclass; the custom views inflate
     * their own layouts.
     */
    public SubtypeAdapter(Context context, int textViewResourceId, List<PurseSubtypeArray.Subtype> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.context = context;
        type = context.getResources().getString(R.string.type);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomDropDownView(position, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, prnt);
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.spinner_category_currency, parent, false);

        TextView name = layout.findViewById(R.id.tv_podcateg);
        LinearLayout ll = layout.findViewById(R.id.ll_from);

        // getDimension already returns pixels, so setting the size with COMPLEX_UNIT_PX stops the
        // text from being scaled a second time.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));

        ll.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_item_grey));

        name.setText(objects.get(position).getName());

        return layout;
    }

    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_spinner_currency, parent, false);

        TextView name = layout.findViewById(R.id.tv_podcateg);
        TextView text = layout.findViewById(R.id.tv_label);

        LinearLayout ll = layout.findViewById(R.id.ll_from);

        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimens_16sp));

        // Gives the closed view a transparent background so the spinner's own background shows
        // through, unlike the grey rows in the dropdown.
        ll.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        name.setText(objects.get(position).getName());
        text.setText(type);

        return layout;
    }
}
