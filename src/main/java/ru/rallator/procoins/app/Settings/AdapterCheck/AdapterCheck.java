/*
 * Binds a list of ItemCheck entries to item_settings_check rows, each made of a text view and an
 * icon. Each row shows its label, except at position 2, where a non-empty value takes precedence.
 * The icon comes from the item's resource id and is tinted red when the item is enabled and with
 * the divider colour otherwise. Every bind also gives the icon a newly built, rounded white
 * background.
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

import ru.rallator.procoins.app.R;

public class AdapterCheck extends RecyclerView.Adapter<AdapterCheck.SimpleViewHolder> {
    private List<ItemCheck> mData;
    private Context context;


    public AdapterCheck(Context c, List<ItemCheck> listData) {
        this.mData = listData;
        this.context = c;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_check, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // Position 2 is special-cased by index, not by item. Its row shows the value, but falls
        // back to the label when the value is null or empty.
        if (position==2) holder.tvValue.setText(TextUtils.isEmpty(mData.get(position).getValue()) ? mData.get(position).getLabel() : mData.get(position).getValue());
        else holder.tvValue.setText(mData.get(position).getLabel());
        // getIconEnable must hold a valid drawable resource id; the same icon is used in both
        // states, and only the tint set below changes.
        holder.iv.setImageDrawable(context.getResources()
                .getDrawable(mData.get(position).getIconEnable()));
        // The tint is reapplied on every bind, so calling setEnabled on an item and then rebinding
        // its position switches the colour.
        holder.iv.setColorFilter(mData.get(position).getEnabled() ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.divider_color));

        // Two equal colour stops give a flat white fill; the rectangle shape with a 200 pixel
        // corner radius makes a round or pill-shaped background behind the icon.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.white),
                        context.getResources().getColor(R.color.white)});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(200);
        holder.iv.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvValue;
        public final ImageView iv;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }
}
