/*
 * Adapts a list of Item rows into list-view rows, each showing a name, value and date. It builds
 * each row in getView. Value and date are hidden when they are empty. Callers can insert rows at a
 * position through addItem. Row ids are simply positions.
 */
package ru.rallator.procoins.app.Preview.Item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import ru.rallator.procoins.app.Charts.Items.Item;
import ru.rallator.procoins.app.R;

/**
 * List adapter whose rows show an Item's name, value and date. It hands the superclass its own copy
 * of the items, and every row, item lookup and filter reads that copy.
 */
public class AdapterItemPreview extends ArrayAdapter<Item> implements Filterable {

    private LayoutInflater vi;

    public AdapterItemPreview(Context context, ArrayList<Item> items) {
        super(context, 0 , new ArrayList<>(items));

        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the adapter is empty, or the item at this position is null, nothing is inflated and
        // the incoming convertView is returned unchanged.
        if (getCount() != 0) {
            Item item = getItem(position);
            if (item != null) {
                // A fresh row is inflated on every call and convertView is not reused. Because of
                // that, visibility set to GONE below never carries over from another item's row.
                convertView = vi.inflate(R.layout.item_preview_lv, null);

                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);

                // Empty or null value and date texts collapse their views, so a row with only a
                // name takes a single line.
                if (TextUtils.isEmpty(item.value)){
                    tvValue.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.date)){
                    tvDate.setVisibility(View.GONE);
                }

                if (tvName != null){
                    tvName.setText(item.name);
                }
                if (tvValue != null){
                    tvValue.setText(item.value);
                }
                if (tvDate != null){
                    tvDate.setText(item.date);
                }
            }
        }
        return convertView;
    }

    /**
     * Inserts into the adapter's own copy of the list, shifting later rows down one position. The
     * Item lists held by callers are left untouched.
     */
    public void addItem(int position, Item item){
        insert(item, position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when addItem inserts a row before it.
        return position;
    }
}
