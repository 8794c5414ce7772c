/*
 * Keeps the banner's title strip in step with the selected page. It shows the slide's title, or
 * hides the strip when that title is empty.
 */
package app.fenridex;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SlidesPageListener implements ViewPager.OnPageChangeListener {
  public final SlidesBannerView owner;

  public SlidesPageListener(SlidesBannerView owner) {
    this.owner = owner;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (owner.items == null)
      return;
    // Out-of-range positions leave the title strip unchanged.
    if (position < 0 || position > owner.items.length - 1) {
      return;
    }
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
