/*
 * Turns RecyclerView touch gestures into calls on an ItemTouchHelperAdapter: a drag, begun by long
 * press or by the helper's startDrag, reaches onItemMove, and a swipe reaches onItemDismiss. While
 * swiping, the row fades with distance. When a gesture starts, the holder is told through
 * onItemSelected, and clearView restores full opacity and calls onItemClear. Holders that do not
 * implement ItemTouchHelperViewHolder still move but get neither hook.
 */
package ru.rallator.procoins.app.Order.Helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallbackCategory extends ItemTouchHelper.Callback
{
    private final ItemTouchHelperAdapter mAdapter;
    private final float ALPHA_FULL = 1.0f;

    public SimpleItemTouchHelperCallbackCategory(ItemTouchHelperAdapter adapter)
    {
        mAdapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Drags may go in all four directions, so the same callback serves both the horizontal
        // lists and the five-column grid; the swipe directions passed are 0.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        // Rows of different view types never trade places; returning false leaves the dragged row
        // where it is.
        if (source.getItemViewType() != target.getItemViewType())
            return false;

        // Positions are read from the holders at this moment, so the adapter gets the current
        // indexes of both rows.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
    {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // For example, a 400-pixel-wide row moved 100 pixels either way gets alpha 1 - 100/400
            // = 0.75, and at a full 400 pixels it reaches 0.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // We only want the active item to change

        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            if (viewHolder instanceof ItemTouchHelperViewHolder)
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }

        // The base call runs for every state, idle included, after the holder has been notified.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);

        // Undoes the fade set in onChildDraw, so a row that returns or is reused shows fully
        // opaque again.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder)
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
    }
}
