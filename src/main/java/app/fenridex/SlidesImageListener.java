/*
 * Logs a slide show event, tagged with the slide's url, once the slide's final image is set. The
 * adapter creates one listener per page, carrying that page's position. Intermediate images,
 * failures, releases and submits log nothing, so a slide whose image fails to load is never
 * counted as shown.
 */
package app.fenridex;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.talriria.app.net.bean.FenriDexBean;
import com.talriria.app.statsevent.feedsheadview.SlidersViewShow;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.ControllerListener;

public class SlidesImageListener implements ControllerListener {
  public final SlidesBannerAdapter owner;
  /**
   * Position of the slide in the owner's items; the url is looked up when the image finishes, so
   * it comes from whatever items holds at that moment.
   */
  public final int index;

  public SlidesImageListener(SlidesBannerAdapter owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
    ImageInfo info = (ImageInfo) imageInfo;
  }

  @Override
  public void onIntermediateImageFailed(String id, Throwable throwable) {

  }

  @Override
  public void onFailure(String id, Throwable throwable) {

  }

  @Override
  public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
    ImageInfo info = (ImageInfo) imageInfo;
    StatsHelper.asyncInsertStat(new StatsEvent[]{new SlidersViewShow(FenriDexBean.FenriDexType.SLIDES.paramValue, owner.owner.items[index].getUrl())});
  }

  @Override
  public void onRelease(String id) {

  }

  @Override
  public void onSubmit(String id, Object callerContext) {

  }
}
