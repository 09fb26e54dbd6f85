/*
 * Holds the templates shown in a RecyclerView and applies the reorder steps sent by the touch
 * callback. Each row's handle starts a drag through OnStartDragListener. Each move swaps items in
 * mItems and sends the whole list to OnCustomerListChangedListenerTemplate. The item list and the
 * deleted-item map are handed out live, so outside code that changes them must also call the
 * matching notify method.
 */
package ru.rallator.procoins.app.Order;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.rallator.procoins.app.Items.ItemTemplate;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperAdapter;
import ru.rallator.procoins.app.Order.Helper.ItemTouchHelperViewHolder;
import ru.rallator.procoins.app.Order.Helper.OnCustomerListChangedListenerTemplate;
import ru.rallator.procoins.app.Order.Helper.OnStartDragListener;
import ru.rallator.procoins.app.R;

/**
 * Класс для получения данных и их заливки в Адаптер
 */
public class RecyclerListAdapterTemplate extends RecyclerView.Adapter<RecyclerListAdapterTemplate.ItemViewHolder> implements ItemTouchHelperAdapter {

    private  ArrayList<ItemTemplate> mItems = new ArrayList<>();//еще для шаблонов
    /**
     * Templates removed by a swipe, keyed by id, kept so undo can put the same object back.
     */
    private  HashMap<String, ItemTemplate> itemsDel = new HashMap<>();
    public ArrayList<ItemTemplate> getItems() { return mItems; }
    public  HashMap<String, ItemTemplate> getItemsDel() { return itemsDel; }

    private OnCustomerListChangedListenerTemplate mListChangedListener; //еще для шаблонов
    private OnStartDragListener mDragStartListener;

    /**
     * Конструктор адаптера, получаем все данные
     */
    RecyclerListAdapterTemplate(List<ItemTemplate> items, OnCustomerListChangedListenerTemplate listChangedListener, OnStartDragListener dragStartListener) {
        // Copies the given elements into the adapter's own list, so later changes here do not
        // touch the caller's list.
        mItems.addAll(items);
        mListChangedListener = listChangedListener;
        mDragStartListener = dragStartListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drawer_right, parent, false);//параметры и внешний вид
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        holder.tvName.setText(mItems.get(position).getName());
        holder.ivIcon.setImageResource(mItems.get(position).getIcon());
        // Both gradient stops use the same color, which gives a solid fill; a corner radius of 200
        // rounds the background's corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {mItems.get(position).getBg(),mItems.get(position).getBg()});
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(200);
        holder.ivIcon.setBackgroundDrawable(gd);

        // Touching the handle starts a drag at once, without a long press; returning false lets
        // the event go on to other handlers.
        holder.touch.setOnTouchListener((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }

            return false;
        });
    }

    /**
     * Метод для удаления элементов
     */
    @Override
    public void onItemDismiss(int position) {
        // Removes the item from the list only; no database change is made here.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping neighbors shifts every item in between by one instead of trading the two ends:
        // moving from 1 to 3 in [A,B,C,D] gives [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i ++) {
                Collections.swap(mItems, i, i+1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mItems, i, i-1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // The listener gets the live list after each single step of a drag, not only when the drag
        // ends.
        mListChangedListener.onNoteListChanged(mItems);//работа с шаблонами
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final ImageView touch;
        final TextView tvName;
        final ImageView ivIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            touch = itemView.findViewById(R.id.iv_touch);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }

        @Override
        public void onItemSelected() {
            // translationZ elevation exists only from Lollipop on, so older versions get no lift.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setTranslationZ(3);
            }
        }

        @Override
        public void onItemClear() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setTranslationZ(0);
            }
        }
    }
}
