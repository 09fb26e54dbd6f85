/*
 * Connects an ItemTouchHelper to a SubcategoryAdapter so that subcategory rows can be reordered by
 * a long-press drag along the vertical axis. Each move step is passed to the adapter as a pair of
 * adapter positions. Rows whose holder implements SubcategoryTouchHelperViewHolder are told when a
 * drag starts and when it ends.
 */
package ru.rallator.procoins.app.Category.TouchHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import ru.rallator.procoins.app.Category.adapter.subcategory.SubcategoryAdapter;

public class SubcategoryTouchHelperCallback extends ItemTouchHelper.Callback {
    private Context context;
    private final SubcategoryAdapter mAdapter;

    public SubcategoryTouchHelperCallback(Context context, SubcategoryAdapter adapter) {
        mAdapter = adapter;
        this.context = context;
    }

    @Override
    public boolean isLongPressDragEnabled() { return true; }

    /**
     * Swiping is reported as enabled, but getMovementFlags gives no swipe directions, so no swipe
     * can begin and onSwiped stays empty.
     */
    @Override
    public boolean isItemViewSwipeEnabled() { return true; }

    /**
     * Используется, что бы определить возможные направления для сдвига View
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    /**
     * Дополнительные изменения к View в момент, когда пользователь перетаскивает или
     * смахивает Item
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Колбек, вызываемый при выборе View для перетаскивания
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives when the drag ends, so only non-idle states notify the selected
        // row.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof SubcategoryTouchHelperViewHolder) {
                SubcategoryTouchHelperViewHolder itemViewHolder = (SubcategoryTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Колбек, вызываемый по завершении перетаскивания для восстановления View в Адаптере
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the dragged view first, and after that the holder gets onItemClear.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof SubcategoryTouchHelperViewHolder) {
            SubcategoryTouchHelperViewHolder itemViewHolder = (SubcategoryTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // Called during a drag whenever the dragged row passes over a neighbour; for example,
        // dragging row 2 down over row 3 gives onItemMove(2, 3). Returning true tells
        // ItemTouchHelper the adapter has already moved the item.
        mAdapter.onItemMove(srcViewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
}
