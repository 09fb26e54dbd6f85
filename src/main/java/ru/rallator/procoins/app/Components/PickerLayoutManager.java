/*
 * Turns a horizontal RecyclerView into a picker. On each horizontal scroll step it scales every
 * visible child by its distance from the list's horizontal center. It also recolors the text and
 * background of the child whose center sits on that center. When scrolling goes idle, the child
 * with the largest vertical scale goes to the registered listener. snap remembers the last
 * requested position and smooth-scrolls with a scroller that lines up view center with box center.
 * Every scroll step also sends an empty message 1 to ActivityLenta.h when that handler is set.
 */
package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallator.procoins.app.Lenta.ActivityLenta;
import ru.rallator.procoins.app.R;

public class PickerLayoutManager extends LinearLayoutManager {
    /**
     * How far the scale falls from center to edge: with the base 0.8 it runs from 0.8 at the
     * center down to 0.8 - 0.66 = 0.14 at distance d1.
     */
    private float scaleDownBy = 0.66f;
    /**
     * Fraction of half the width over which the scale falls; children farther out stay at the
     * minimum scale.
     */
    private float scaleDownDistance = 1f;
    private boolean changeAlpha = false;
    private int textColor = 0xFF000000;
    private int textColorSelect = 0xFFFF0000;
    private GradientDrawable bgColor;
    private int colorBG = 0xFFFF0000;
    /**
     * Starts at -1 so the first snap to any position from 0 up is not skipped as a repeat.
     */
    private int mCurrentSelectedPos = -1;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // The drawable is built from colorBG once here, so setColorBG has to rebuild it for a new
        // color to show.
        bgColor = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorBG, colorBG});
        bgColor.setShape(GradientDrawable.RECTANGLE);
        bgColor.setCornerRadius(6);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Sent before the orientation check, so it also fires in vertical orientation, where
        // nothing scrolls.
        if(ActivityLenta.h!= null)
            ActivityLenta.h.sendEmptyMessage(1);

        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Scroll first so the decorated bounds read below already reflect the new offset.
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);

            float mid = getWidth() / 2.0f;
            float d0 = 0.8f;
            float d1 = scaleDownDistance * mid;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child layout must contain tv_name and tv_week; bg_name may be absent and is
                // null-checked.
                TextView textV = (TextView) child.findViewById(R.id.tv_name);
                TextView textW = (TextView) child.findViewById(R.id.tv_week);
                LinearLayout bgColorLayout = (LinearLayout) child.findViewById(R.id.bg_name);

                float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
                // Clamping to d1 keeps the scale from dropping below 0.8 - scaleDownBy.
                float d = Math.min(d1, Math.abs(mid - childMid));

                // Example: width 1000 gives mid 500 and d1 500; a child centered at 750 has d 250,
                // so scale = -0.66 * 250 / 500 + 0.8 = 0.47.
                float scale = scaleDownBy * -1 * d / d1 + d0;

                child.setScaleX(scale);
                child.setScaleY(scale);



                // The center is truncated to int before being compared with the float mid, so this
                // matches only when the truncated value equals mid exactly, e.g. mid 500 and
                // childMid 500.4.
                if (((int) childMid - mid) == 0) {
                    // 0.9 is above the formula's 0.8 maximum, so the centered child wins the
                    // largest-scale search in onScrollStateChanged.
                    child.setScaleX(0.9f);
                    child.setScaleY(0.9f);
                    textV.setTextColor(textColorSelect);
                    textW.setTextColor(textColorSelect);
                    if (bgColorLayout != null)
                        bgColorLayout.setBackgroundDrawable(bgColor);
                } else {
                    textV.setTextColor(textColor);
                    textW.setTextColor(textColor);
                    if (bgColorLayout != null)
                        bgColorLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                if (changeAlpha) {
                    // Alpha follows the formula value, so the centered child gets 0.8 alpha even
                    // though its scale is 0.9.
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
            // With equal scales the strict comparison keeps the first child; with no children,
            // getChildAt(0) gives the listener null.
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
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return PickerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Moves the view's center onto the box's center and ignores
                        // snapPreference. Example: box 0..1000 and view 100..300 give 500 - 200 =
                        // 300 px.
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    }

                    @Override
                    protected float calculateSpeedPerPixel
                            (DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel is the inverse of 3 dp in pixels; at density 2
                        // that is 1 / 6 ≈ 0.167 ms per pixel.
                        return 1.0f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, displayMetrics);
                        // Change this to become smaller for faster scrolls and larger for slower scrolls
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void snap(RecyclerView recyclerView, int pos) {
        // A repeated call with the same position does nothing until clearPositionOld resets the
        // stored value.
        if(mCurrentSelectedPos == pos)return;

        mCurrentSelectedPos = pos;

        int position = mCurrentSelectedPos;
        // The scroll target is one item before the requested position, e.g. pos 5 scrolls to 4; 0
        // and negatives go to 0.
        if(position > 0) {
            position -= 1;
        } else {
            position = 0;
        }
        // The override ignores state, so a fresh empty State is enough.
        smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
    }

    public void clearPositionOld(){
        // Resets to 0, not -1, so a later snap to position 0 is still treated as a repeat.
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

    /**
     * Left null, the idle callback in onScrollStateChanged is not made.
     */
    private onScrollStopListener onScrollStopListener;

    public void setOnScrollStopListener(PickerLayoutManager.onScrollStopListener onScrollStopListener) {
        this.onScrollStopListener = onScrollStopListener;
    }

    public interface onScrollStopListener {
        public void selectedView(View view);
    }
}
