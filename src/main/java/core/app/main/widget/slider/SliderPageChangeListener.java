/*
 * Reacts only to page selection; scroll offsets and scroll state changes are ignored.
 */
package core.app.main.widget.slider;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.talriria.app.ui.feedsheadview.ListheadSlidersView;

/**
 * Shows the title of the selected slide, or hides the title strip when it has none.
 */
public class SliderPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ListheadSlidersView owner;

    public SliderPageChangeListener(ListheadSlidersView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Skips a null item array and any position outside it. With 3 items, positions 0 to 2 pass
        // and 3 returns. owner.items is read on each call, so it has to match the pager's pages.
        if (owner.items == null || position < 0 || position > owner.items.length - 1) {
            return;
        }
        // An empty or null title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(owner.items[position].getTitle())) {
            owner.titleView.setVisibility(View.GONE);
        } else {
            owner.titleView.setVisibility(View.VISIBLE);
            owner.titleView.setText(owner.items[position].getTitle());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
