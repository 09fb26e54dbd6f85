/*
 * Caches the three views of the promotional row: page slider, invite button and page indicator.
 * Adapter fills the slider, attaches the indicator to it, styles the button and sets its click
 * handler.
 */
package ru.rallator.procoins.app.Shop.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import ru.rallator.procoins.app.Components.ScrollingPagerIndicator.ScrollingPagerIndicator;
import ru.rallator.procoins.app.Components.ViewPagerHeightWrapContent;
import ru.rallator.procoins.app.R;

public class ViewHolderItemCelebration extends ParentViewHolder{
    private ViewPagerHeightWrapContent pager;

    /**
     * A plain layout used as a button; Adapter gives it a rounded background and a click listener.
     */
    private LinearLayout buttonFree;

    private ScrollingPagerIndicator indicator;

    ViewHolderItemCelebration(final View view) {
        super(view);

        pager = (ViewPagerHeightWrapContent) view.findViewById(R.id.viewPager);

        buttonFree = (LinearLayout) view.findViewById(R.id.item_free);

        indicator = (ScrollingPagerIndicator) view.findViewById(R.id.indeicator);
    }

    public ViewPagerHeightWrapContent getPager() {
        return pager;
    }

    public LinearLayout getButtonFree() {
        return buttonFree;
    }

    public ScrollingPagerIndicator getIndicator() {
        return indicator;
    }
}
