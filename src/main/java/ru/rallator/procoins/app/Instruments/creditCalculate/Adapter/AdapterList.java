/*
 * Binds the name and amount rows of one credit schedule page into a RecyclerView, striping the
 * rows by position and formatting each amount with a currency. The constructor resolves the two
 * stripe colours once and creates one number builder that every bind reuses. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder fills it. The list passed in is kept by reference,
 * so the add methods also change the caller's list, and each add redraws every row.
 */
package ru.rallator.procoins.app.Instruments.CreditCalculate.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Units.DoubleValue;

public final class AdapterList extends RecyclerView.Adapter<ViewHolderItem>  {
    private int color1, color2;
    private Context context;
    private List<ItemPage> items;
    private String currency;
    /**
     * One builder is shared by all binds; each bind sets its value and currency before building,
     * so no amount carries over from the previous row.
     */
    private DoubleValue.Builder doubleValue;

    public AdapterList(Context context, List<ItemPage> items, String currency) {
        this.context = context;
        this.currency = currency;
        this.items = items;
        doubleValue = DoubleValue.newBuilder(context, 0.0);
        color1 = this.context.getResources().getColor(R.color.white);
        color2 = this.context.getResources().getColor(R.color.theme_menu);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderItem item, int position) {
        // Even positions get white and odd positions the menu colour, so rows 0, 2 and 4 are white
        // and rows 1 and 3 are tinted.
        item.itemView.setBackgroundColor(position % 2 == 0 ? color1 : color2);
        item.getName().setText(MyApplication.GetDateName(context, items.get(position).getName(), new int[]{0, 1, 1}, true, false));
        item.getValue().setText(doubleValue.setDouble(items.get(position).getValue()).setCurrency(currency).build().getValueStringSeparator(true));
    }

    public List<ItemPage> getItems() { return items; }

    public void addItem(int id, ItemPage item) {
        items.add(id, item);
        notifyDataSetChanged();
    }

    public void addItems(List<ItemPage> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
