/*
 * Shows a swipeable image carousel with an indicator at the top right and a title strip of up to
 * two lines along the bottom. The pager, adapter, page listener and touch classes all hold this
 * view and read its items array and current page. A tap on the pager opens the current slide's url
 * and logs a click. Auto-scroll advances one page every three seconds and wraps at the end. It
 * starts when the view becomes visible and stops when the view is hidden or detached.
 */
package app.fenridex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.talriria.app.net.bean.FenriDexBean;
import com.talriria.app.statsevent.feedsheadview.SlidersViewClick;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.fyber.fairbid.sdk.R;

import app.util.AppUtils;
import app.util.AppUtils2;

public class SlidesBannerView extends FrameLayout {
  /**
   * A value of zero or below makes updateHeight fall back to 1.77.
   */
  public float aspectRatio;
  public ViewPager pager;
  public com.shizhefei.view.indicator.u37f_2 indicator;
  public TextView titleView;
  /**
   * Each auto-scroll tick checks both attached and visible, so a running timer skips page changes
   * while either is false.
   */
  public boolean attached = false;
  public boolean visible = false;
  /**
   * Null when no timer is running, which lets startAutoScroll avoid starting a second one.
   */
  public CountDownTimer autoScrollTimer;
  public com.shizhefei.view.indicator.u52c_2.u37f_2 adapter = new SlidesBannerAdapter(this);
  /**
   * Starts empty rather than null, so the adapter count and the tap handler work before any slides
   * are set.
   */
  public FenriDexBean.Item[] items = {};

  public SlidesBannerView(@NonNull Context context) {
    super(context);

    setBackgroundColor(getResources().getColor(R.color.white));

    pager = new SlidesPager(this, context);
    // The pager fills the frame less its margins; updateHeight adds the 12 dp top margin back to
    // the frame height.
    LayoutParams pagerParams = new LayoutParams(-1, -1);
    pagerParams.leftMargin = AppUtils.dpToPx(context, 13);
    pagerParams.rightMargin = AppUtils.dpToPx(context, 13);
    pagerParams.topMargin = AppUtils.dpToPx(context, 12);
    addView(pager, pagerParams);

    indicator = new com.shizhefei.view.indicator.u37f_2(context);
    LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    indicatorParams.gravity = Gravity.RIGHT;
    indicatorParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    indicatorParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    addView(indicator, indicatorParams);
    indicator.setVisibility(GONE);

    com.shizhefei.view.indicator.u52c_2 pagerHelper = new com.shizhefei.view.indicator.u52c_2(indicator, pager);
    com.shizhefei.view.indicator.u52c_2.u528_2 pagerAdapter = (com.shizhefei.view.indicator.u52c_2.u528_2) adapter;
    // the pager and the indicator each get their own part of the adapter
    pager.setAdapter(pagerAdapter.Ϳ);
    pagerHelper.Ϳ.setAdapter(pagerAdapter.Ԩ);
    // Pager touches go to gestureDetector first, which turns a single tap into opening the current
    // slide.
    pager.setOnTouchListener(new SlidesTouchListener(this));
    titleView = new TextView(context);
    LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    titleParams.gravity = Gravity.BOTTOM;
    titleView.setTextColor(context.getResources().getColor(R.color.white));
    titleParams.leftMargin = AppUtils.dpToPx(context, 13);
    titleParams.rightMargin = AppUtils.dpToPx(context, 13);
    titleView.setPadding(AppUtils.dpToPx(context, 20), AppUtils.dpToPx(context, 7), AppUtils.dpToPx(context, 20), AppUtils.dpToPx(context, 7));
    titleView.setBackgroundColor(Color.parseColor("#4c000000"));
    titleView.setTextSize(16);
    titleView.setMaxLines(2);
    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    addView(titleView, titleParams);

    // Page changes refresh the title strip.
    pager.addOnPageChangeListener(new SlidesPageListener(this));
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
    // Stopping the timer here as well as on visibility changes means no timer keeps ticking for a
    // view that is out of the window.
    stopAutoScroll();
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    return false;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The last width is stored in lastHeight; the height is recomputed only when the width
    // changes, such as on the first layout.
    int width = right - left;
    if (width == lastHeight)
      return;
    lastHeight = width;
    updateHeight();
  }

  @Override
  public void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // The visibility passed in can belong to an ancestor that changed, not just to this view.
    visible = visibility == VISIBLE;
    if (visible) {
      startAutoScroll();
    } else {
      stopAutoScroll();
    }
  }

  public int lastHeight;

  public final void updateHeight() {
    // With no slides the height is left as it was.
    if (items == null || items.length == 0)
      return;
    FenriDexBean.Item item = items[0];
    int deviceWidth = getResources().getDisplayMetrics().widthPixels;
    int height = 0;
    if (aspectRatio > 0) {
      // Uses the full screen width, not this view's width; e.g. 1080 px at a ratio of 2.0 gives
      // 540 px, and the 1.77 fallback gives about 610 px.
      height = (int) (deviceWidth / aspectRatio);
    } else {
      height = (int) (deviceWidth / 1.77);
    }

    ViewGroup.LayoutParams lp = getLayoutParams();
    lp.width = deviceWidth;
    // The extra 12 dp matches the pager's top margin, so the pager itself ends up exactly the
    // computed height.
    lp.height = height + AppUtils.dpToPx(getContext(), 12);
  }

  /**
   * Only a single tap up is acted on; every other gesture callback returns false or does nothing.
   */
  public GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      int index = pager.getCurrentItem();

      // Skips the tap when the current page has no matching slide, such as when items is empty.
      if (index >= 0 && index < items.length) {
        AppUtils2.openUrl(null, "", items[index].getUrl(), true);
        StatsHelper.asyncInsertStat(new StatsEvent[]{new SlidersViewClick(FenriDexBean.FenriDexType.SLIDES.paramValue, items[index].getUrl())});
      }
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }
  });


  public final void startAutoScroll() {
    if (autoScrollTimer != null) {
      return;
    }

    // Runs for 1,000,000 ms with a tick every 3000 ms, so about 333 ticks. When it runs out,
    // onFinish clears the field, and auto-scroll stays off until startAutoScroll is called again.
    autoScrollTimer = new CountDownTimer(1000 * 1000, 3000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // skip the tick that fires right after start
        if (millisUntilFinished > (1000 * 1000 - 3000)) {
          // The first tick arrives right after start with almost the full time left, so anything
          // above 997,000 ms is that tick. The first page change therefore comes after 3 s.
          return;
        }
        int count = items != null ? items.length : 0;
        if (count == 0) return;

        // Ticks still arrive while the view is hidden or detached; they are simply ignored.
        if (!attached || !visible) return;

        int index = pager.getCurrentItem();

        // Wraps around; with 4 slides, page 3 goes to (3 + 1) % 4 = 0.
        index = (index + 1) % count;
        pager.setCurrentItem(index, true);
      }

      @Override
      public void onFinish() {
        autoScrollTimer = null;
      }
    };

    autoScrollTimer.start();
  }

  public final void stopAutoScroll() {
    // Does nothing when no timer exists, so a second call in a row changes nothing.
    if (autoScrollTimer != null) {
      autoScrollTimer.cancel();
      autoScrollTimer = null;
    }
  }


}
