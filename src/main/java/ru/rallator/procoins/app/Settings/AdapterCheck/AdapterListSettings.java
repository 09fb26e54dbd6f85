/*
 * Fills a RecyclerView with a mixed list of ItemSettings rows, each showing a name and an optional
 * value, and ItemSocial rows, each a strip of icon buttons. getItemViewType maps each element's
 * class to code 0 or 1. onCreateViewHolder inflates item_settings_list or item_content_social for
 * that code, and onBindViewHolder casts the holder back by the same code before calling the
 * matching configure method. The social row gives three of its icons coloured round backgrounds
 * and puts a click listener on all five; each listener passes the Context and a fixed web address
 * to Voids.openBrowser.
 */
package ru.rallator.procoins.app.Settings.AdapterCheck;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.Other.Voids;
import ru.rallator.procoins.app.R;

public class AdapterListSettings extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any element that is neither ItemSettings nor ItemSocial gets -1, which has no case in
     * onCreateViewHolder, so the holder returned there is null.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof ItemSettings) {
            return 0;
        } else if (mData.get(position) instanceof ItemSocial) {
            return 1;
        }
        return -1;
    }


    /**
     * Rows in display order, stored by reference from the constructor and typed with this
     * package's items interface.
     */
    private List<items> mData;
    private Context context;


    public AdapterListSettings(Context c, List<items> listDataSeperator) {
        context = c;
        mData = listDataSeperator;
    }


    // создем вью холдеры и разветливяем их по типам
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // These codes must stay in step with getItemViewType: 0 builds a SimpleViewHolder and 1
        // builds a SimpleViewHolderSocial.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_settings_list, parent, false);
                viewHolder = new SimpleViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_content_social, parent, false);
                viewHolder = new SimpleViewHolderSocial(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's stored view type picks the cast, so each holder is configured only with the
        // kind of element it was inflated for.
        switch (holder.getItemViewType()) {
            case 0:
                SimpleViewHolder SimpleViewHolder = (SimpleViewHolder) holder;
                configureViewHolder(SimpleViewHolder, position);
                break;
            case 1:
                SimpleViewHolderSocial SimpleViewHolderSocial = (SimpleViewHolderSocial) holder;
                configureViewHolderSocial(SimpleViewHolderSocial, position);
                break;
        }

    }

    /**
     * Casts the element at this position to ItemSettings; a null element leaves the row with
     * whatever text its recycled view last showed.
     */
    private void configureViewHolder(SimpleViewHolder holder, final int position) {
        ItemSettings item = (ItemSettings) mData.get(position);
        if (item != null) {
            holder.tvName.setText(item.getName());
            holder.tvValue.setText(item.getValue());
            // INVISIBLE, unlike GONE, keeps the value view's space, so rows line up whether or not
            // they have a value. TextUtils.isEmpty treats null and empty the same way; for
            // example, a null value hides the view.
            holder.tvValue.setVisibility(TextUtils.isEmpty(item.getValue()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void configureViewHolderSocial(SimpleViewHolderSocial holder, final int position) {
        ItemSocial item = (ItemSocial) mData.get(position);
        if (item != null) {
            /** Внешний вид кругов с логотионам социальных групп */
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{context.getResources().getColor(R.color.color_vk),
                            context.getResources().getColor(R.color.color_vk)});
            // The 200 pixel corner radius rounds this flat, single-colour rectangle into a circle
            // or pill. The same steps repeat below, with their own colours, for ivFace and ivTwit.
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(200);
            holder.ivVk.setBackgroundDrawable(gradientDrawable);

            GradientDrawable gradientDrawable1 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{context.getResources().getColor(R.color.color_facebook),
                            context.getResources().getColor(R.color.color_facebook)});
            gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable1.setCornerRadius(200);
            holder.ivFace.setBackgroundDrawable(gradientDrawable1);

            GradientDrawable gradientDrawable2 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{context.getResources().getColor(R.color.color_twitter),
                            context.getResources().getColor(R.color.color_twitter)});
            gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable2.setCornerRadius(200);
            holder.ivTwit.setBackgroundDrawable(gradientDrawable2);

            /** Слушатели кликов */
            holder.ivVk.setOnClickListener(view -> Voids.openBrowser(context, "http://www.finance-app.example/ru/vk"));
            // setOnClickListener replaces any earlier listener, so rebinding a recycled holder
            // does not stack handlers on these icons.
            holder.ivFace.setOnClickListener(view -> Voids.openBrowser(context, "http://www.finance-app.example/ru/fb"));
            holder.ivTwit.setOnClickListener(view -> Voids.openBrowser(context, "http://www.finance-app.example/ru/tw"));
            // ivProCoins and ivInst get listeners but no background here, so they keep whatever
            // background their layout gives them.
            holder.ivProCoins.setOnClickListener(view -> Voids.openBrowser(context, "https://finance-app.example/ru/"));
            holder.ivInst.setOnClickListener(view -> Voids.openBrowser(context, "http://www.finance-app.example/ru/inst"));
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list, so it changes as soon as the caller
        // changes that list.
        return mData.size();
    }

    /**
     * Holder for code 1 rows; all five icon views are found once, when the holder is created.
     */
    private class SimpleViewHolderSocial extends RecyclerView.ViewHolder {
        final ImageView ivVk;
        final ImageView ivFace;
        final ImageView ivTwit;
        final ImageView ivInst;
        final ImageView ivProCoins;

        SimpleViewHolderSocial(View itemView) {
            super(itemView);
            ivVk = itemView.findViewById(R.id.iv_vk);
            ivFace = itemView.findViewById(R.id.iv_face);
            ivTwit = itemView.findViewById(R.id.iv_twit);
            ivInst = itemView.findViewById(R.id.iv_inst);
            ivProCoins = itemView.findViewById(R.id.iv_procoins);
        }
    }

    /**
     * Holder for code 0 rows, with the name view and the value view that can be hidden.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName, tvValue;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }
}
