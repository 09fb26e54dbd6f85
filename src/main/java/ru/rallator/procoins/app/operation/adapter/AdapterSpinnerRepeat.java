/*
 * Adapts a list of repeat choices for a spinner. The closed view and the drop-down both come from
 * one builder that shows only each item's name.
 */
package ru.rallator.procoins.app.operation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.operation.model.repeat.ItemRepeat;

public class AdapterSpinnerRepeat extends ArrayAdapter<ItemRepeat> {
    private List<ItemRepeat> objects;
    private Context context;

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, parent);
    }

    public AdapterSpinnerRepeat(Context context, int resource, List<ItemRepeat> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }

    /**
     * Inflates a new row on each call and ignores convertView. It binds only the item's name into
     * tv_name.
     */
    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_spinner_operation_create_repeat, parent, false);
        TextView label = view.findViewById(R.id.tv_name);
        label.setText(objects.get(position).getName());
        return view;
    }

    /**
     * Returns the list the adapter was built with, so changes to it show up in the adapter.
     */
    public List<ItemRepeat> getItems() {
        return objects;
    }
}
