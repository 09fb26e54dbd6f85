/*
 * Handles swipe gestures on the debt and credit operation lists. Rows can be swiped left or right
 * but never reordered, and each completed swipe goes to the ItemSwipeListener as rightSwipe or
 * leftSwipe. getSwipeDirs decides per holder which rows may move. While a row slides, onChildDraw
 * paints a red strip behind the right side, an orange strip behind the left and a white delete or
 * edit icon, then lets the base class move the row over them. The drawables are built on the first
 * draw by initCredit or initDebt, whichever path runs first, and both paths then share them.
 */
package ru.rallator.procoins.app.CategoryDebtOperations.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import ru.rallator.procoins.app.CategoryDebtOperations.adapter.credit.holder.DateViewHolder;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.credit.holder.PaymentViewHolder;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.credit.holder.PlanPaymentViewHolder;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtDateViewHolder;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtFilterViewHolder;
import ru.rallator.procoins.app.CategoryDebtOperations.adapter.debt.holder.DebtRepaymentViewHolder;
import ru.rallator.procoins.app.R;

public class PaymentItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives each completed swipe along with the holder that was swiped.
     */
    public interface ItemSwipeListener {

        void rightSwipe(RecyclerView.ViewHolder viewHolder);

        void leftSwipe(RecyclerView.ViewHolder viewHolder);
    }

    private Context context;
    private ItemSwipeListener listener;
    private GradientDrawable backgroundDel;
    private GradientDrawable backgroundEdit;
    private Drawable xMarkDel;
    private Drawable xMarkEdit;
    /**
     * Set by initCredit or initDebt, and once true neither runs again. Only initDebt sets
     * xMarkMargin, so if a credit row draws first it stays 0 for later debt rows too.
     */
    private boolean initiated;
    private int mDirection = 0;
    private int xMarkMarginTop;
    private int xMarkMargin;

    public PaymentItemTouchHelper(Context context, ItemSwipeListener listener) {
        // Drag directions UP and DOWN are declared, but long-press dragging is off and onMove
        // refuses every move. LEFT|RIGHT is the default swipe set that getSwipeDirs narrows per
        // holder.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Both gradient stops use one colour, so each background is a solid fill. xMarkMargin is left
     * untouched here.
     */
    private void initCredit() {
        backgroundDel = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.red), context.getResources().getColor(R.color.red)});
        backgroundEdit = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.orange), context.getResources().getColor(R.color.orange)});

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_delete_menu);
        // The bitmap is 80x80 pixels whatever the screen density; the edit icon below is 100x100.
        b = Bitmap.createScaledBitmap(b, 80, 80, true);
        xMarkDel = new BitmapDrawable(context.getResources(), b);
        // SRC_ATOP with white turns every visible pixel white and keeps the icon's alpha shape.
        xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_edit_item);
        b2 = Bitmap.createScaledBitmap(b2, 100, 100, true);
        xMarkEdit = new BitmapDrawable(context.getResources(), b2);
        xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        xMarkMarginTop = (int) context.getResources().getDimension(R.dimen.dimens_8dp);

        initiated = true;
    }

    /**
     * Builds the same drawables as initCredit, plus the 16dp xMarkMargin that drawDebt uses to
     * inset its strips and icons.
     */
    private void initDebt() {
        backgroundDel = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.red), context.getResources().getColor(R.color.red)});
        backgroundEdit = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{context.getResources().getColor(R.color.orange), context.getResources().getColor(R.color.orange)});

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_delete_menu);
        b = Bitmap.createScaledBitmap(b, 80, 80, true);
        xMarkDel = new BitmapDrawable(context.getResources(), b);
        xMarkDel.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_edit_item);
        b2 = Bitmap.createScaledBitmap(b2, 100, 100, true);
        xMarkEdit = new BitmapDrawable(context.getResources(), b2);
        xMarkEdit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        xMarkMargin = (int) context.getResources().getDimension(R.dimen.dimens_16dp);
        xMarkMarginTop = (int) context.getResources().getDimension(R.dimen.dimens_8dp);

        initiated = true;
    }

    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        mDirection = swipeDir;
        switch (swipeDir) {
            case ItemTouchHelper.RIGHT:
                listener.rightSwipe(viewHolder);
                break;
            case ItemTouchHelper.LEFT:
                listener.leftSwipe(viewHolder);
                break;
        }
    }

    /**
     * Returning 0 makes a row unswipeable, so date, plan-payment, debt-date and filter rows never
     * move. Repayment rows may go only left, so only leftSwipe fires for them. Any other holder
     * falls back to LEFT|RIGHT.
     */
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = 0;
        if (viewHolder instanceof DateViewHolder) {
            drag = 0;
        } else if (viewHolder instanceof PlanPaymentViewHolder) {
            drag = 0;
        } else if (viewHolder instanceof DebtRepaymentViewHolder) {
            drag = ItemTouchHelper.LEFT;
        } else if (viewHolder instanceof DebtDateViewHolder) {
            drag = 0;
        } else if (viewHolder instanceof DebtFilterViewHolder) {
            drag = 0;
        } else {
            drag = super.getSwipeDirs(recyclerView, viewHolder);
        }
        return drag;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // The fills are painted before super translates the row by dX, so the row covers them
        // except where it has slid away. Only PaymentViewHolder rows take the credit path; every
        // other holder goes through drawDebt.
        if (viewHolder instanceof PaymentViewHolder) {
            drawCredit(c, viewHolder, dX);
        } else {
            drawDebt(c, viewHolder, dX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void drawDebt(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {
        View itemView = viewHolder.itemView;

        // A holder reports NO_POSITION while it is being removed. Such
        // rows get no background or icon, but super still draws them.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        if (!initiated) {
            initDebt();
        }

        if (viewHolder instanceof DebtRepaymentViewHolder) {
            // Repayment rows get full-height square strips. With right 1080 and dX -300, the red
            // strip spans x 780 to 1080, exactly the gap the row leaves.
            backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                    itemView.getRight(), itemView.getBottom());
            backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + (int) dX, itemView.getBottom());

            backgroundDel.draw(c);
            backgroundEdit.draw(c);
        } else {
            // Other debt rows get strips inset by the margins. With left 0, right and width 1000,
            // margin 48 and dX -300, width+dX is 700 > 48, so red spans 652 to 952. With dX 300,
            // width-dX is 700 > 48, so orange spans 48 to 348.
            backgroundDel.setBounds(itemView.getRight() + (int) dX + (itemView.getWidth() + (int) dX > xMarkMargin ? -xMarkMargin : xMarkMargin),
                    itemView.getTop() + xMarkMarginTop, itemView.getRight() - xMarkMargin, itemView.getBottom() - xMarkMarginTop);
            backgroundEdit.setBounds(itemView.getLeft() + xMarkMargin,
                    itemView.getTop() + xMarkMarginTop,
                    itemView.getLeft() + (int) dX - (itemView.getWidth() - (int) dX > xMarkMargin ? -xMarkMargin : xMarkMargin),
                    itemView.getBottom() - xMarkMarginTop);

            backgroundDel.draw(c);
            // The radius is set after drawing, so it shapes the next frame. The drawables are
            // shared, so credit strips are rounded from then on too.
            backgroundDel.setCornerRadius(4);
            backgroundEdit.draw(c);
            backgroundEdit.setCornerRadius(4);
        }

        // The icons stay fixed inside the row edges, inset by xMarkMargin, rather than following
        // dX. They show only once the sliding row uncovers them.
        int xMarkLeftDel = itemView.getRight() - xMarkMargin - xMarkDel.getIntrinsicWidth();
        int xMarkRightDel = itemView.getRight() - xMarkMargin;

        int xMarkHeight = itemView.getBottom() - itemView.getTop();

        int xMarkSizeDel = xMarkDel.getIntrinsicWidth();
        int xMarkSizeEdit = xMarkEdit.getIntrinsicWidth();
        int xMarkWeightEdit = xMarkEdit.getIntrinsicWidth();

        int xMarkLeftEdit = itemView.getLeft() + xMarkMargin;
        int xMarkRightEdit = itemView.getLeft() + xMarkMargin + xMarkWeightEdit;


        // Centres the icon vertically. With a row 200 tall and a 80-wide icon, its top is row top
        // + 60.
        int xTopMargin = itemView.getTop() + (xMarkHeight - xMarkSizeDel) / 2;
        int xTopMarginEdit = itemView.getTop() + (xMarkHeight - xMarkSizeEdit) / 2;


        xMarkDel.setBounds(xMarkLeftDel, xTopMargin, xMarkRightDel, xTopMargin + xMarkSizeDel);
        xMarkEdit.setBounds(xMarkLeftEdit, xTopMarginEdit, xMarkRightEdit, xTopMarginEdit + xMarkSizeEdit);


        // A dX of 0 also takes the edit branch, but the resting row hides that icon.
        if (dX < 0) {
            xMarkDel.draw(c);
        } else {
            xMarkEdit.draw(c);
        }
    }

    private void drawCredit(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {
        View itemView = viewHolder.itemView;
        // The cast holds because onChildDraw sends only PaymentViewHolder rows here.
        CardView cardView = ((PaymentViewHolder) viewHolder).getCard();

        if (!initiated) {
            initCredit();
        }

        // Strips span from the row top down to the card's height, not the item view's, so any part
        // of the row below the card gets no fill.
        backgroundDel.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                itemView.getRight(), itemView.getTop() + cardView.getHeight());
        backgroundDel.draw(c);

        backgroundEdit.setBounds(itemView.getLeft(), itemView.getTop(),
                itemView.getLeft() + (int) dX, itemView.getTop() + cardView.getHeight());
        backgroundEdit.draw(c);

        // Unlike drawDebt, the icons sit flush with the row edges and are centred on the card
        // height.
        int xMarkLeftDel = itemView.getRight() - xMarkDel.getIntrinsicWidth();
        int xMarkRightDel = itemView.getRight();

        int xMarkHeight = itemView.getTop() + cardView.getHeight() - itemView.getTop();

        int xMarkSizeDel = xMarkDel.getIntrinsicWidth();
        int xMarkSizeEdit = xMarkEdit.getIntrinsicWidth();
        int xMarkWeightEdit = xMarkEdit.getIntrinsicWidth();

        int xMarkLeftEdit = itemView.getLeft();
        int xMarkRightEdit = itemView.getLeft() + xMarkWeightEdit;


        int xTopMargin = itemView.getTop() + (xMarkHeight - xMarkSizeDel) / 2;
        int xTopMarginEdit = itemView.getTop() + (xMarkHeight - xMarkSizeEdit) / 2;


        xMarkDel.setBounds(xMarkLeftDel, xTopMargin, xMarkRightDel, xTopMargin + xMarkSizeDel);
        xMarkEdit.setBounds(xMarkLeftEdit, xTopMarginEdit, xMarkRightEdit, xTopMarginEdit + xMarkSizeEdit);


        if (dX < 0) {
            xMarkDel.draw(c);
        } else {
            xMarkEdit.draw(c);
        }
    }

}
