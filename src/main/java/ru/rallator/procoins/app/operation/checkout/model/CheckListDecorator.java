/*
 * Decorates the checkout RecyclerView. onDrawOver paints the decorator_checkout_list drawable as a
 * divider under each visible child, and getItemOffsets reserves extra space below the first
 * adapter item only.
 */
package ru.rallator.procoins.app.operation.checkout.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import ru.rallator.procoins.app.R;

public class CheckListDecorator extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private int space;
    private int leftMargin;

    public CheckListDecorator(Context context, int space) {

        this.space = space;
        divider = ContextCompat.getDrawable(context, R.drawable.decorator_checkout_list);
        // 16 dp converted to pixels, used as the inset at both ends of each divider.
        leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts at the child's bottom edge plus its bottom margin, is as tall as
            // the drawable's intrinsic height, and is drawn over the item content.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            this.divider.setBounds(left + leftMargin, top, right - leftMargin, bottom);
            this.divider.draw(canvas);

        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // A view that is not bound to an adapter position gets NO_POSITION (-1), so it receives no
        // offset.
        int position = parent.getChildAdapterPosition(view);

        if (position == 0) {
            outRect.bottom = space;
        }
    }
}
