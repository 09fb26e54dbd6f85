/*
 * ViewPager whose height follows the height of its first child when the parent does not fix an
 * exact height.
 */
package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View view = getChildAt(0);
        if (view != null) {
            // Only the child at index 0 is measured again with the parent's specs, so other pages
            // do not affect the height.
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view));
    }


    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        // EXACTLY keeps the given size, and AT_MOST caps the child's height, e.g. child 300 with
        // limit 250 gives 250. UNSPECIFIED uses the child's height, and with no child the result
        // is 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (view != null) {
            result = view.getMeasuredHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
