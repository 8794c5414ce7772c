// Stand-in for the XTabLayout library's XTabLayout: a horizontal tab strip bound to a ViewPager.
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Holds one LinearLayout with a TextView per page title. A tap selects the page; a page change
 * marks the matching tab as selected, whose title takes the theme's primary text colour while the
 * others keep its secondary one.
 */
public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        // Only the scroll view reads attrs here; the stub ignores the library's own xTab
        // attributes (indicator, tab text colours, tab mode), which the real XTabLayout applies.
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // The tabs are built once, from the adapter the pager holds now; unlike the library, which
        // follows adapter changes, a later notifyDataSetChanged does not rebuild them here.
        populateTabs();
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(tabTextColors());
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private ColorStateList tabTextColors() {
        TypedArray theme = getContext().obtainStyledAttributes(
                new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        int[][] states = {{android.R.attr.state_selected}, {}};
        ColorStateList colors = new ColorStateList(states, new int[]{theme.getColor(0, 0), theme.getColor(1, 0)});
        theme.recycle();
        return colors;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
