/*
 * Fills a RecyclerView from one list that mixes three row kinds: ItemSeperator and ItemLicense
 * rows show only a name, and Item rows show a name, a profession and an optional rounded icon.
 * getItemViewType maps each element's class to code 0, 1 or 2. onCreateViewHolder inflates the
 * layout and holder for that code, and onBindViewHolder casts the holder back by the same code and
 * hands it to a configure method that reads the element at that position again. The list is kept
 * by reference, so the caller's later changes to it show up on the next bind.
 */
package ru.rallator.procoins.app.Settings.About.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;

/************  Адаптер для RecycleView разделителя и элементов он может быть любым **********/
public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any element that is not one of the three classes gets -1, which has no case in
     * onCreateViewHolder, so the holder there stays null.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof ItemSeperator) {
            return 0;
        } else if (mData.get(position) instanceof Item) {
            return 1;
        } else if (mData.get(position) instanceof ItemLicense) {
            return 2;
        }
        return -1;
    }

    /**
     * Rows in display order; its size is the row count, and each position is read again on every
     * bind.
     */
    private List<items> mData;
    private Context context;


    /**
     * The Context is kept for resource access when decoding icons; the list is stored without
     * copying.
     */
    public Adapter(Context c, List<items> listDataSeperator) {
        context = c;
        mData = listDataSeperator;
    }


    // создем вью холдеры и разветливяем их по типам
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // These codes must match getItemViewType; for example, an ItemLicense element gives 2 and
        // gets the item_about_license layout with a SimpleViewHolderLicense.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_about_seperator, parent, false);
                viewHolder = new SimpleViewHolderSeperator(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_about_item, parent, false);
                viewHolder = new SimpleViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_about_license, parent, false);
                viewHolder = new SimpleViewHolderLicense(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's stored view type, fixed when it was created, decides the cast, so a
        // recycled holder is cast to the class it was built as.
        switch (holder.getItemViewType()) {
            case 0:
                SimpleViewHolderSeperator SimpleViewHolderseperator = (SimpleViewHolderSeperator) holder;
                configureViewHolderSeperator(SimpleViewHolderseperator, position);
                break;
            case 1:
                SimpleViewHolder SimpleViewHolder = (SimpleViewHolder) holder;
                configureViewHolder(SimpleViewHolder, position);
                break;
            case 2:
                SimpleViewHolderLicense SimpleViewHolderLicense = (SimpleViewHolderLicense) holder;
                configureViewHolderLicense(SimpleViewHolderLicense, position);
                break;
        }

    }

    /**
     * A null element skips the update, so the row keeps whatever text its recycled view last
     * showed.
     */
    private void configureViewHolderSeperator(SimpleViewHolderSeperator holder, final int position) {
        ItemSeperator item = (ItemSeperator) mData.get(position);
        if (item != null) {
            holder.tvName.setText(item.getName());
        }
    }

    private void configureViewHolder(SimpleViewHolder holder, final int position) {
        Item item = (Item) mData.get(position);
        if (item != null) {
            holder.tvName.setText(item.getName());
            holder.tvProfession.setText(item.getProfession());
            // An icon id of 0 means no icon; any other value is treated as a drawable resource id
            // and decoded from resources.
            if (item.getIcon() != 0) {
                // VISIBLE must be set again here because a recycled holder may have been set to
                // GONE by an earlier row with no icon.
                holder.ivIcon.setVisibility(View.VISIBLE);
                Bitmap imageD = BitmapFactory.decodeResource(context.getResources(),
                        item.getIcon());
                // Passes the decoded bitmap and a hex colour string to
                // MyApplication.createRoundedBitmapDrawableWithBorder and shows the returned
                // drawable.
                RoundedBitmapDrawable roundedImage = MyApplication.createRoundedBitmapDrawableWithBorder(context, imageD, "#5E6472");
                holder.ivIcon.setImageDrawable(roundedImage);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as the separator row: only the name is set, and a null element leaves the
     * previous text.
     */
    private void configureViewHolderLicense(SimpleViewHolderLicense holder, final int position) {
        ItemLicense item = (ItemLicense) mData.get(position);
        if (item != null) {
            holder.tvName.setText(item.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holder for code 1 rows; the three views are found once here so that binding does not search
     * the view tree again.
     */
    private class SimpleViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvProfession;
        final ImageView ivIcon;

        SimpleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvProfession = itemView.findViewById(R.id.tv_profession);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }

    public class SimpleViewHolderSeperator extends RecyclerView.ViewHolder {
        public final TextView tvName;

        SimpleViewHolderSeperator(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holder for code 2 rows; it looks up the same tv_name id as the separator holder, but inside
     * the item_about_license layout.
     */
    public class SimpleViewHolderLicense extends RecyclerView.ViewHolder {
        public final TextView tvName;

        SimpleViewHolderLicense(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
