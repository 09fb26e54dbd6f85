package ru.rallator.procoins.app.Order;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperAdapter;
import ru.rallator.procoins.app.Order.Helper.OnCustomerListChangedListener;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Widget.WidgetInfo.Data;

/**
 * Categories of one type as round icons with names, reordered by dragging; each move hands the
 * whole list in its new order to the listener.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private final ArrayList<Data> mItems = new ArrayList<>();
    private final OnCustomerListChangedListener mListChangedListener;
    private final OnStartDragListener mDragStartListener;
    private final FragmentActivity context;

    RecyclerListAdapter(FragmentActivity context, OnStartDragListener dragStartListener, List<Data> items, OnCustomerListChangedListener listChangedListener) {
        this.context = context;
        mItems.addAll(items);
        mDragStartListener = dragStartListener;
        mListChangedListener = listChangedListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Data item = mItems.get(position);
        holder.tvName.setText(item.getName());
        holder.ivIcon.setImageResource(item.getIcon());
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{item.getColor(), item.getColor()});
        gd.setShape(GradientDrawable.OVAL);
        holder.ivIcon.setBackgroundDrawable(gd);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(mItems, i, i + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(mItems, i, i - 1);
        }
        notifyItemMoved(fromPosition, toPosition);
        mListChangedListener.onNoteListChanged(mItems);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
