/*
 * String array adapter whose count is capped at three, so the dropdown lists at most three entries
 * at a time.
 */
package ru.rallator.procoins.app.operation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class AdapterAutoCompleteTextView extends ArrayAdapter<String> {

    public AdapterAutoCompleteTextView(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }


    @Override
    public int getCount() {
        return Math.min(3, super.getCount());
    }
}
