// Stand-in for the shizhefei ViewPagerIndicator library's FixedIndicatorView: a row of page indicators.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import core.indicator.view.pager.IndicatorPager;

/**
 * A horizontal row whose children are the indicator items; the selected one is marked selected.
 */
public class FixedIndicatorView extends LinearLayout {
    private int currentItem;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Fills the row with one item per page, each made by the adapter. */
    public void setAdapter(IndicatorPager.IndicatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        setCurrentItem(currentItem);
    }
}
