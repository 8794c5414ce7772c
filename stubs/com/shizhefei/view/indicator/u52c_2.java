// Stand-in for the shizhefei ViewPagerIndicator library's IndicatorViewPager (obfuscated names
// kept): joins an indicator to a ViewPager, so that a page change selects its dot, and holds the
// adapter pair (pages for the pager, dots for the indicator) that callers subclass.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class u52c_2 {

    public final com.shizhefei.view.indicator.u37f_2 Ϳ;
    public final ViewPager pager;

    public u52c_2(final com.shizhefei.view.indicator.u37f_2 indicator, ViewPager pager) {
        this.Ϳ = indicator;
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
            }
        });
    }

    /** The adapter type a pager indicator is given. */
    public interface u37f_2 {
    }

    /**
     * An adapter pair: Ϳ for the pager, Ԩ for the indicator; subclasses give the page count Ϳ().
     */
    public abstract static class u528_2 implements u37f_2 {

        public final PagerAdapter Ϳ = new PagerAdapter() {
            @Override
            public int getCount() {
                return Ϳ();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getViewForPage(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };

        public final IndicatorAdapter Ԩ = new IndicatorAdapter(this);

        public abstract int Ϳ();

        /** The view of the page at position; a plain frame unless a subclass gives one. */
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            return new FrameLayout(container.getContext());
        }

        /** The indicator's side: ԩ() rebuilds its dots after the data changed. */
        public static class IndicatorAdapter {
            private final u528_2 owner;
            com.shizhefei.view.indicator.u37f_2 indicator;

            IndicatorAdapter(u528_2 owner) {
                this.owner = owner;
            }

            int count() {
                return owner.Ϳ();
            }

            public void ԩ() {
                if (indicator != null) {
                    indicator.rebuild();
                }
            }
        }
    }
}
