/*
 * RecyclerView adapter that shows each ItemTarget as a row, with an image loaded by Glide and the
 * item's name as text. It keeps the caller's list itself rather than a copy, so addItem and
 * getItems work on that same list.
 */
package ru.rallator.procoins.app.TargetNew.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.TargetNew.model.ItemTarget;

public class AdapterItem extends RecyclerView.Adapter<ViewHolderPhoto> {
    private List<ItemTarget> items;
    private Context context;
    private LayoutInflater mInflater;
    private RequestOptions options;

    public AdapterItem(Context context, List<ItemTarget> items){
        this.items = items;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Built once and applied on every bind. centerCrop scales each image to fill its view. The
        // AUTOMATIC disk cache strategy lets Glide choose what to cache based on where the data
        // comes from.
        this.options = new RequestOptions()
                .centerCrop()
                .placeholder(0)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(0);
    }

    @NonNull
    @Override
    public ViewHolderPhoto onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_target_new, parent, false);
        return new ViewHolderPhoto(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPhoto holder, int position) {
        // The ItemTarget object itself is passed as Glide's load model. Loading into the holder's
        // image view replaces any earlier request made for that recycled view.
        Glide.with(context)
                .applyDefaultRequestOptions(options)
                .load(items.get(position))
                .into(holder.getImage());
        holder.getName().setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only appends to the shared list. The RecyclerView shows the new row after a notify method is
     * called on this adapter.
     */
    public void addItem(ItemTarget itemTarget) {
        items.add(itemTarget);
    }

    public List<ItemTarget> getItems() {
        return items;
    }
}
