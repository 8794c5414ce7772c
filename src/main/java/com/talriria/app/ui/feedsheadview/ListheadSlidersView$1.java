/*
 * Pager adapter that reports the slider's current item count, read from the items array each time
 * it is asked.
 */
package com.talriria.app.ui.feedsheadview;

import core.indicator.view.pager.IndicatorPager;

public class ListheadSlidersView$1 extends IndicatorPager.AbstractAdapter {
    public final ListheadSlidersView this$0;

    public ListheadSlidersView$1(ListheadSlidersView view) {
        this$0 = view;
    }

    @Override
    public int getCount() {
        return this$0.items.length;
    }
}
