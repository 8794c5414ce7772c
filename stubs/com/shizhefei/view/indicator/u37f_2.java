// Stand-in for the shizhefei ViewPagerIndicator library's indicator view (obfuscated name kept):
// a row of dots, one per page of the adapter it is given, the current one selected.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class u37f_2 extends FixedIndicatorView {

    private u52c_2.u528_2.IndicatorAdapter adapter;

    public u37f_2(Context context) {
        super(context);
    }

    public void setAdapter(u52c_2.u528_2.IndicatorAdapter adapter) {
        this.adapter = adapter;
        adapter.indicator = this;
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.count(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(0xFFBDBDBD);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            addView(dot, params);
        }
        setCurrentItem(getCurrentItem());
    }
}
