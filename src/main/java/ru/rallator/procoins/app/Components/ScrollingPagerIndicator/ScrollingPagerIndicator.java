package ru.rallator.procoins.app.Components.ScrollingPagerIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a pager: one dot a page, the current page's dot in the selected colour,
 * following the pager as it is scrolled and as its adapter's page count changes.
 */
public class ScrollingPagerIndicator extends View {

    private static final int DOT_COLOR = Color.parseColor("#9E9E9E");
    private static final int SELECTED_DOT_COLOR = Color.parseColor("#2196F3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float spacing;
    private int dotCount;
    private int currentPosition;
    private float offset;
    private ViewPager pager;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ScrollingPagerIndicator.this.onPageScrolled(position, positionOffset);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = (viewPager, oldAdapter, newAdapter) -> {
        if (oldAdapter != null)
            oldAdapter.unregisterDataSetObserver(observer);
        if (newAdapter != null)
            newAdapter.registerDataSetObserver(observer);
        updateCount();
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 8 * density;
    }

    public void attachToPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
            this.pager.removeOnAdapterChangeListener(adapterListener);
            if (this.pager.getAdapter() != null)
                this.pager.getAdapter().unregisterDataSetObserver(observer);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterListener);
        if (pager.getAdapter() != null)
            pager.getAdapter().registerDataSetObserver(observer);
        currentPosition = pager.getCurrentItem();
        offset = 0;
        updateCount();
    }

    public void onPageScrolled(int position, float positionOffset) {
        currentPosition = position;
        offset = positionOffset;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        offset = 0;
        invalidate();
    }

    private void updateCount() {
        dotCount = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (currentPosition >= dotCount)
            currentPosition = Math.max(0, dotCount - 1);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (dotCount * dotSize + Math.max(0, dotCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = dotCount * dotSize + Math.max(0, dotCount - 1) * spacing;
        float left = (getWidth() - total) / 2f + dotSize / 2f;
        float y = getHeight() / 2f;
        // The selected colour moves to the next dot once the page is scrolled past its middle.
        int selected = offset > 0.5f ? currentPosition + 1 : currentPosition;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(i == selected ? SELECTED_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(left + i * (dotSize + spacing), y, dotSize / 2f, paint);
        }
    }
}
