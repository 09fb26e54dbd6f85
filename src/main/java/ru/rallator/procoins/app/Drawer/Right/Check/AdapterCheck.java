/*
 * Shows a list of ItemCheck entries, each as a row with an icon and one of two names chosen by the
 * entry's enabled flag. The adapter keeps the caller's list itself, not a copy, so a change made
 * through setEnabled appears only after the caller notifies the adapter. Enabled rows show the
 * icon in its own colours, disabled rows tint it, and the row's indicator is hidden on every bind.
 */
package ru.rallator.procoins.app.Drawer.Right.Check;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

/**
 * Адаптер для Правого списка
 */

public class AdapterCheck extends RecyclerView.Adapter<AdapterCheck.SimpleViewHolder> {

    /**
     * Identifies which entry a row stands for, so callers can act on the entry without relying on
     * its position.
     */
    public enum Id {
        DEBT,
        PROFIT,
        SORT
    }

    private final Context context;
    private List<ItemCheck> mData;

    public AdapterCheck(Context context, List<ItemCheck> stringList) {

        this.context = context;
        mData = stringList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_drawable_right_check, viewGroup, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder srcHolder, int position) {

        srcHolder.icon.setImageResource(mData.get(position).getIcon());

        // The enabled flag picks the name index: true reads name[1] and false reads name[0], so
        // every name array needs at least two entries.
        srcHolder.name.setText(mData.get(position).getName()[mData.get(position).getEnabled() ? 1 : 0]);

        // выбранный айтем
        srcHolder.indicator.setVisibility(View.GONE);

        // нужно для изменения иконки при выборе
        if (mData.get(position).getEnabled()) {

            // Rows are recycled, so a tint left by an earlier disabled binding must be removed
            // here or the enabled icon would still look greyed.
            srcHolder.icon.clearColorFilter();
            srcHolder.icon.clearColorFilter();

        } else {

            // SRC_ATOP paints the textA colour only over the icon's opaque pixels, so the shape is
            // kept but its colours are replaced.
            srcHolder.icon.setColorFilter(context.getResources().getColor(R.color.textA), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public View indicator;
        public ImageView icon;
        public TextView name;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            indicator = itemView.findViewById(R.id.iv_indicator);
        }
    }
}
