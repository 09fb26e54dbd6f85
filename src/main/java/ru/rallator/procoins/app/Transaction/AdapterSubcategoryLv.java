/*
 * Shows a list of subcategory names in a RecyclerView, drawing the last entry as an "add" tile and
 * every other entry as a named chip with a check icon. Selection is tracked by position:
 * toggleSelection and clearSelections update the map and request a redraw, and onBindViewHolder
 * turns the map into the check icon's selected state.
 */
package ru.rallator.procoins.app.Transaction;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.rallator.procoins.app.R;

public class AdapterSubcategoryLv extends RecyclerView.Adapter<AdapterSubcategoryLv.SimpleViewHolder> {

    private final Context mContext;
    private List<String> mData;
    /**
     * Keys are adapter positions, not items. An insertion through addItem leaves existing keys
     * unchanged, so they keep pointing at the same positions.
     */
    private SparseBooleanArray selectedItems;

    /**
     * The given list itself is stored, not a copy, so changes the caller makes to it later are
     * shown on the next redraw.
     */
    public void updateList(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and the list size inclusive, or List.add throws. Inserting at
     * the size makes the new entry the last one, so it becomes the add tile.
     */
    public void addItem(int position, String data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    public AdapterSubcategoryLv(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_subcategory, parent, false);

        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {

        // The last entry is always drawn as the add control: its text is still set but hidden, and
        // the add icon replaces the check icon.
        if (position == mData.size() - 1) {
            holder.tvName.setText(mData.get(position));
            holder.tvName.setVisibility(View.GONE);
            holder.ivChecked.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);

            // Both gradient stops use the same colour, which gives a solid fill. A 200px corner
            // radius rounds the shape into a pill.
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{mContext.getResources().getColor(R.color.theme_menu),
                            mContext.getResources().getColor(R.color.theme_menu)});
            gradient.setShape(GradientDrawable.RECTANGLE);// фигура
            gradient.setCornerRadius(200f);// скругляем корнер
            holder.ivBg.setBackgroundDrawable(gradient);

        } else {
            holder.tvName.setText(mData.get(position));
            holder.tvName.setVisibility(View.VISIBLE);
            holder.ivAdd.setVisibility(View.GONE);
            holder.ivChecked.setVisibility(View.VISIBLE);

            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{mContext.getResources().getColor(R.color.theme_color_dark),
                            mContext.getResources().getColor(R.color.theme_color_dark)});
            gradient.setShape(GradientDrawable.RECTANGLE);// фигура
            gradient.setCornerRadius(200f);// скругляем корнер
            holder.ivBg.setBackgroundDrawable(gradient);
        }
        // This runs for both branches, so a recycled holder never keeps the selected state of the
        // item it showed before.
        holder.ivChecked.setSelected(selectedItems.get(position, false));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName;
        public final ImageView ivAdd, ivChecked;
        public final LinearLayout ivBg;

        public SimpleViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            ivChecked = (ImageView) view.findViewById(R.id.iv_cheked);
            ivBg = (LinearLayout) view.findViewById(R.id.iv_bg);
        }
    }

    /**
     * Unselecting deletes the key instead of storing false, so the map only ever holds selected
     * positions.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Every row may have changed, so the whole list is redrawn.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

}
