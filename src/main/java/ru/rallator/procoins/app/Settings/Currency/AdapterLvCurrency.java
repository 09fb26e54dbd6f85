/*
 * Array adapter that draws one item_currency row per Item, showing its name, code and value. It
 * copies the given list when it is built, and getCount and getView read only that copy, so the
 * caller's later changes appear only through a new adapter or updateList. Every row gets a click
 * handler on ll_item that applies the chosen code in settings mode and then closes the hosting
 * activity.
 */
package ru.rallator.procoins.app.Settings.Currency;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.rallator.procoins.app.HomeScreen;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Settings.ActivitySettings;
import ru.rallator.procoins.app.Settings.Currency.Item.Item;
import ru.rallator.procoins.app.Welcom.ActivityWelcom;

public class AdapterLvCurrency extends ArrayAdapter<Item> {
    private LayoutInflater vi;
    /**
     * Private copy that every read uses; the list passed to the constructor is copied, not kept.
     */
    private ArrayList<Item> currencyList = new ArrayList<>();
    private Context context;

    public AdapterLvCurrency(Context mContext, ArrayList<Item> items) {
        super(mContext, 0, items);
        currencyList.addAll(items);
        context = mContext;
        // The context is kept because the row click casts it to Activity to finish it.
        vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.currencyList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (getCount() != 0) {
            final Item currentItem = this.currencyList.get(position);

            if (currentItem != null) {
                Item item = currentItem;
                // A new view is inflated on every call and convertView is not reused.
                v = vi.inflate(R.layout.item_currency, null);
                TextView tvName = (TextView) v.findViewById(R.id.tvName);
                final TextView tvCharCode = (TextView) v.findViewById(R.id.tvCharCode);
                TextView tvValue = (TextView) v.findViewById(R.id.tvValue);

                LinearLayout llItem = (LinearLayout) v.findViewById(R.id.ll_item);
                ImageView iv_Touch = (ImageView) v.findViewById(R.id.iv_touch);
                // Touch icon is hidden on every row of this list.
                iv_Touch.setVisibility(View.GONE);

                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same steps as ActivityCurrency's item listener, except it sends empty
                        // message 0 and skips it when HomeScreen.h is null.
                        if (HomeScreen.getCurrencyIs.equals("settings")) {
                            ActivitySettings.tvCurrency.setText(tvCharCode.getText().toString());
                            ActivitySettings.WriteToBDPersonal(context, "currency", tvCharCode.getText().toString());
                            ActivityWelcom.app.set_USER_CURRENCY(tvCharCode.getText().toString());
                            if (HomeScreen.h != null) {
                                HomeScreen.h.sendEmptyMessage(0);
                            }
                        }
                        ((Activity) context).finish();
                    }
                });

                if (tvName != null) {
                    tvName.setText(item.name);
                }
                if (tvCharCode != null) {
                    tvCharCode.setText(item.charCode);
                }
                if (tvValue != null) {
                    tvValue.setText("" + item.value);
                }
            }
        }
		return v;
	}

	//добавить данные на конкретную позицию
	public void addItem(int pos, Item data) {
		// Changes only the private copy and does not call notifyDataSetChanged, so the list view
		// updates on its next redraw.
		this.currencyList.add(pos, data);
	}

	//обновить данные в листе
	public void updateList(ArrayList<Item> data) {
		// Replaces the copy with the given list itself, so later changes to that list are seen
		// directly by this adapter.
		this.currencyList = data;
	}
}
