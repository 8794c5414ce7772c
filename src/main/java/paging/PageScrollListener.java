/*
 * Contract for a pager indicator: it follows page scroll progress, supplies its own view, and
 * reports its placement plus per-item spacing and size.
 */
package paging;

import android.view.View;

/**
 * Page切换监听，指示器View
 */
public interface PageScrollListener {

    enum Placement {
        TOP,
        TOP_FLOAT,
        BOTTOM,
        BOTTOM_FLOAT,
        CENTENT,
        CENTENT_BACKGROUND
    }
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) ;

    View getIndicatorView();

    PageScrollListener.Placement getPlacement();

    int getItemSpacing(int index);

    int getItemSize(int index);
}
