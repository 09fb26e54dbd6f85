/*
 * Applies the same distance-based scaling, center-aligned smooth scroll, snap and idle-selection
 * logic as a horizontal picker, but changes only scale and alpha of the children. The child
 * exactly at the center gets scale 0.85, and when scrolling goes idle the child with the largest
 * vertical scale is passed to the listener. Each scroll step first sends an empty message 1 to
 * ActivityLenta.h if it is set.
 */
package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import ru.rallator.procoins.app.Lenta.ActivityLenta;

public class PickerLayoutManagerSex extends LinearLayoutManager {
    private float scaleDownBy = 0.66f;
    /**
     * Over this fraction of half the width the scale falls from 0.8 to 0.8 - scaleDownBy; past it
     * the scale stays at the minimum.
     */
    private float scaleDownDistance = 1f;
    private boolean changeAlpha = false;
    private int textColor = 0xFF000000;
    private int textColorSelect = 0xFFFF0000;
    private GradientDrawable bgColor;
    private int colorBG = 0xFFFF0000;
    /**
     * -1 lets the first snap to position 0 or above go through.
     */
    private int mCurrentSelectedPos = -1;

    public PickerLayoutManagerSex(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        bgColor = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorBG,colorBG});
        bgColor.setShape(GradientDrawable.RECTANGLE);
        bgColor.setCornerRadius(6);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Fires on every call, including vertical orientation where the method returns 0.
        if(ActivityLenta.h!= null)
            ActivityLenta.h.sendEmptyMessage(1);

        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // The scroll is applied first so child bounds below are already at their new place.
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);

            float mid = getWidth() / 2.0f;
            float d0 = 0.8f;
            float d1 = scaleDownDistance * mid;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
                float d = Math.min(d1, Math.abs(mid - childMid));

                // Example: width 600 gives mid 300 and d1 300; a child centered at 400 has d 100,
                // so scale = -0.66 * 100 / 300 + 0.8 = 0.58.
                float scale = scaleDownBy * -1 * d / d1 + d0;

                child.setScaleX(scale);
                child.setScaleY(scale);

                // The center is truncated to int before comparing with the float mid, so only an
                // exact match after truncation counts as centered.
                if (((int) childMid - mid) == 0)   {
                    // 0.85 tops the formula's 0.8 maximum, so this child is the one picked when
                    // scrolling goes idle.
                    child.setScaleX(0.85f);
                    child.setScaleY(0.85f);
                }

                if (changeAlpha) {
                    // The alpha uses the formula scale, not the 0.85 override.
                    child.setAlpha(scale);
                }
            }

            return scrolled;
        } else {
            return 0;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onScrollStopListener != null) {
            // Ties keep the earliest child; an empty layout hands the listener null from
            // getChildAt(0).
            int selectedPos = 0;
            float start = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (start < getChildAt(i).getScaleY()) {
                    start = getChildAt(i).getScaleY();
                    selectedPos = i;
                }
            }
            onScrollStopListener.selectedView(getChildAt(selectedPos));
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroll =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return PickerLayoutManagerSex.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Example: box 0..600 and view 400..500 give 300 - 450 = -150, moving the
                        // view's center left onto the box's center.
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // At density 3, 3 dp is 9 px, so each pixel takes about 0.111 ms.
                        return 1.0f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, displayMetrics);
                        // Change this to become smaller for faster scrolls and larger for slower scrolls
                    }
                };

        linearSmoothScroll.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroll);
    }

    public void snap(RecyclerView recyclerView, int pos) {
        // Same position twice in a row is ignored until clearPositionOld resets the stored value.
        if(mCurrentSelectedPos == pos)return;

        mCurrentSelectedPos = pos;

        int position = mCurrentSelectedPos;
        // Scrolls to the item before the requested one, e.g. pos 3 goes to 2; 0 or less goes to 0.
        if(position > 0) {
            position -= 1;
        } else {
            position = 0;
        }
        smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
    }

    public void clearPositionOld(){
        // Setting 0 means a following snap to 0 is skipped as a repeat.
        mCurrentSelectedPos = 0;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setColorBG(int colorBG) {
        this.colorBG = colorBG;
        bgColor = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorBG,colorBG});
        bgColor.setShape(GradientDrawable.RECTANGLE);
        bgColor.setCornerRadius(6);
    }

    public void setTextColorSelect(int textColorSelect) {
        this.textColorSelect = textColorSelect;
    }

    public float getScaleDownBy() {
        return scaleDownBy;
    }

    public void setScaleDownBy(float scaleDownBy) {
        this.scaleDownBy = scaleDownBy;
    }

    public float getScaleDownDistance() {
        return scaleDownDistance;
    }

    public void setScaleDownDistance(float scaleDownDistance) {
        this.scaleDownDistance = scaleDownDistance;
    }

    public boolean isChangeAlpha() {
        return changeAlpha;
    }

    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    private onScrollStopListener onScrollStopListener;

    public void setOnScrollStopListener(onScrollStopListener onScrollStopListener) {
        this.onScrollStopListener = onScrollStopListener;
    }

    public interface onScrollStopListener {
        public void selectedView(View view);
    }
}
