/*
 * Shows a grid or list of icons from Item entries, each row showing the drawable resource in the
 * entry's image field. The constructor builds its own list, so later changes to the caller's list
 * do not change what is shown.
 */
package ru.rallator.procoins.app.Icons.Item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.R;

/**
 * Адаптер для выбора Иконки
 */

public class AdapterIconsItem extends RecyclerView.Adapter<AdapterIconsItem.SimpleViewHolder> {

    private final Context mContext;
    private List<Item> mData;


    public AdapterIconsItem(Context context, List<Item> items) {

        mContext = context;

        // A fresh list that only this adapter holds.
        mData = new ArrayList<>();

        // Copies each entry as a new Item with the same id and image at the same index. An empty
        // input list gives zero rows.
        for (int i = 0, n = items.size(); i < n; i++) {

            mData.add(i, new Item(items.get(i).id, items.get(i).image));
        }
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iv_icon;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_icons_gv, viewGroup, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {

        // The image field holds a drawable resource id.
        holder.iv_icon.setImageResource(mData.get(position).image);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
