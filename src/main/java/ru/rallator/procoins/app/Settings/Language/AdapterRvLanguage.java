/*
 * Feeds a RecyclerView from a list of ItemLang rows: every position reports view type 0, each row
 * is inflated from item_language into a ViewHolderItemLang, and binding copies the item's name and
 * chr strings into that holder's two text views. The list is stored by reference, so getItemCount
 * reads its current size on each call.
 */
package ru.rallator.procoins.app.Settings.Language;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterRvLanguage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ItemLang> arrayList;

    public AdapterRvLanguage(List<ItemLang> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolderItemLang(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderItemLang
        // instances.
        configureViewHolder((ViewHolderItemLang) holder, position);
    }

    private void configureViewHolder(ViewHolderItemLang vh1, int position) {
        ItemLang item = arrayList.get(position);

        // A null entry skips binding, so a recycled row keeps whatever text it showed before.
        if (item != null) {
            vh1.getName().setText(item.name);
            vh1.getChar().setText(item.chr);
        }
    }

}
