/*
 * Pairs an indicator view with a ViewPager. AbstractAdapter builds both halves from its single
 * getCount, so the two always agree on the page count. Its pagerAdapter creates page views through
 * getViewForPage and adds them to the container, removing them again on destroy, while its
 * indicatorAdapter builds tabs through getViewForTab. Subclasses supply getCount and override the
 * two view methods.
 */
package core.indicator.view.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.shizhefei.view.indicator.FixedIndicatorView;

/**
 * Ties a page indicator to a ViewPager. An adapter gives one page count to both: pagerAdapter
 * for the pager, indicatorAdapter for the indicator.
 */
public class IndicatorPager {
    public FixedIndicatorView indicatorView;
    public ViewPager viewPager;

    public IndicatorPager(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
    }

    public interface Adapter {
        int getCount();
    }

    public abstract static class AbstractAdapter implements Adapter {

        /**
         * Each page's key object is the page view itself, which is why isViewFromObject compares
         * by identity and destroyItem casts the object back to a View.
         */
        public PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return AbstractAdapter.this.getCount();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = getViewForPage(position, container);
                // The returned view must not have a parent yet, because addView throws for a view
                // that is already attached.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };

        public IndicatorAdapter indicatorAdapter = new IndicatorAdapter() {
            @Override
            public int getCount() {
                return AbstractAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        /**
         * Default pages are blank views; override to show real content.
         */
        public View getViewForPage(int position, ViewGroup container) {
            return new View(container.getContext());
        }

        public View getViewForTab(int position, View convertView, ViewGroup parent) {
            // Reuses the tab view passed in when there is one, otherwise makes a blank view.
            return convertView != null ? convertView : new View(parent.getContext());
        }

        /**
         * Only the pager adapter is notified; the indicator is not refreshed here.
         */
        public void notifyDataSetChanged() {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public abstract static class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
