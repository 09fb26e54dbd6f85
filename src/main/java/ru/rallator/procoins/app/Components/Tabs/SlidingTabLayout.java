package ru.rallator.procoins.app.Components.Tabs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager: one tab a page, titled from the adapter (or with the adapter's
 * icon when it is a TabIconProvider). Tapping a tab shows its page; the selected tab shows its
 * indicator view in the colorizer's colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public interface TabIconProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout strip;
    private int tabViewLayoutId, tabViewTextViewId, tabViewIndicatorId;
    private TabColorizer colorizer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener userListener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userListener != null)
                userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (userListener != null)
                userListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userListener != null)
                userListener.onPageScrollStateChanged(state);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(int layoutResId, int textViewId, int indicatorId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewIndicatorId = indicatorId;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        this.colorizer = colorizer;
        if (viewPager != null)
            selectTab(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        userListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        strip.removeAllViews();
        if (this.viewPager != null)
            this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        if (viewPager == null)
            return;
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = createTab(adapter, i);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private View createTab(PagerAdapter adapter, int position) {
        Context context = getContext();
        View tab;
        View label;
        if (tabViewLayoutId != 0) {
            tab = LayoutInflater.from(context).inflate(tabViewLayoutId, strip, false);
            label = tab.findViewById(tabViewTextViewId);
        } else {
            label = adapter instanceof TabIconProvider ? new ImageView(context) : new TextView(context);
            tab = label;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
        }
        if (label instanceof ImageView && adapter instanceof TabIconProvider) {
            ((ImageView) label).setImageResource(((TabIconProvider) adapter).getPageIconResId(position));
        } else if (label instanceof TextView) {
            ((TextView) label).setText(adapter.getPageTitle(position));
            ((TextView) label).setGravity(Gravity.CENTER);
        }
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            View indicator = tabViewIndicatorId == 0 ? null : tab.findViewById(tabViewIndicatorId);
            if (indicator == null) {
                tab.setAlpha(selected ? 1f : 0.6f);
                continue;
            }
            indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
            if (colorizer != null) {
                if (indicator instanceof ImageView && ((ImageView) indicator).getDrawable() != null)
                    ((ImageView) indicator).setColorFilter(colorizer.getIndicatorColor(i), PorterDuff.Mode.SRC_ATOP);
                else
                    indicator.setBackgroundColor(colorizer.getIndicatorColor(i));
            }
        }
        View tab = strip.getChildAt(position);
        if (tab != null)
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }
}
