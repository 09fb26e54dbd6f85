/*
 * Binds a list of image path strings to grid cells. Each cell loads its image with Glide, gets a
 * close button with a red background, and reports taps to an OnOperationItemListener. The list
 * passed in is kept and used directly, so addItem, removeItem and getItems all work on the owner's
 * list. Removal notifies both the RecyclerView and the listener; addition notifies neither.
 */
package ru.rallator.procoins.app.operation.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import ru.rallator.procoins.app.operation.gallery.listener.OnOperationItemListener;

public class AdapterPhotos extends RecyclerView.Adapter<ViewHolderPhoto> {
    private LayoutInflater mInflater;
    private Context context;
    private OnOperationItemListener listener;
    private RequestOptions options;
    private List<String> items;

    public AdapterPhotos(Context context, List<String> items, OnOperationItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
        // These are applied to every load in onBindViewHolder: centre-crop, with automatic disk
        // caching.
        options = new RequestOptions()
                .centerCrop()
                .placeholder(0)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(0);
    }

    @Override
    @NonNull
    public ViewHolderPhoto onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_photo, viewGroup, false);
        return new ViewHolderPhoto(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPhoto holder, int i) {
        Glide.with(context)
                .applyDefaultRequestOptions(options)
                .load(items.get(i))
                .into(holder.getImage());
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.red),
                        context.getResources().getColor(R.color.red)});
        gradient.setShape(GradientDrawable.RECTANGLE);
        // Radii are given in x,y pairs per corner: top-left, top-right, bottom-right, bottom-left.
        // That makes top-left 0,0, top-right 8dp, bottom-right 0,0 and bottom-left 8dp, so only
        // the top-right and bottom-left corners are rounded.
        gradient.setCornerRadii(new float[]{0, 0, context.getResources().getDimension(R.dimen.dimens_8dp),
                context.getResources().getDimension(R.dimen.dimens_8dp), 0, 0,
                context.getResources().getDimension(R.dimen.dimens_8dp),
                context.getResources().getDimension(R.dimen.dimens_8dp)});
        holder.getClose().setBackgroundDrawable(gradient);
        // The position is read at click time. NO_POSITION, which a holder can report while it is
        // being removed, is ignored by removeItem.
        holder.getClose().setOnClickListener(view -> removeItem(holder.getAdapterPosition()));
        // Current position, since removals do not rebind the remaining holders
        holder.itemView.setOnClickListener(view -> listener.open(items.toArray(new String[0]), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(String uri) {
        // Sends no notification. The caller must call notifyItemInserted, as
        // ListFragment.onActivityResult does.
        items.add(uri);
    }

    private void removeItem(int pos) {
        if (pos == RecyclerView.NO_POSITION) return;
        items.remove(pos);
        notifyItemRemoved(pos);
        // The listener gets the count left after removal. ListFragment uses it to show the empty
        // view when the count reaches zero.
        listener.remove(items.size());
    }

    public List<String> getItems() {
        return items;
    }
}
