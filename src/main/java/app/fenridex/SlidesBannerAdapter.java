/*
 * Supplies the banner's pages, one per slide of the owning view. Each page is a fresh image view
 * whose load reports back through a listener tagged with that page's position.
 */
package app.fenridex;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import app.util.AppUtils2;

public class SlidesBannerAdapter extends com.shizhefei.view.indicator.u52c_2.u528_2 {

  public final SlidesBannerView owner;

  public SlidesBannerAdapter(SlidesBannerView slidesBannerView) {
    this.owner = slidesBannerView;
  }

  @Override
  public int Ϳ() {
    // Reads the slide count live from the owner, so replacing the owner's items changes the count
    // without touching the adapter.
    return owner.items.length;
  }

  /**
   * Each page shows its slide's image; the image's load is reported through SlidesImageListener.
   */
  @Override
  public View getViewForPage(int position, View convertView, ViewGroup container) {
    SimpleDraweeView image = new SimpleDraweeView(container.getContext());
    AppUtils2.loadImageWithCallback(image, owner.items[position].getImage(), true, true, 0, 0,
            new SlidesImageListener(this, position));
    return image;
  }

}
