package ru.rallator.procoins.app.Components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager whose height follows its first page: the same pager as WrapContentHeightViewPager.
 */
public class ViewPagerHeightWrapContent extends WrapContentHeightViewPager {

    public ViewPagerHeightWrapContent(Context context) {
        super(context);
    }

    public ViewPagerHeightWrapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
