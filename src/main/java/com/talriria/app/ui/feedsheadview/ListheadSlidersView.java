/*
 * Shows a slider banner: a ViewPager of items from an Item array, a hidden indicator, and a
 * translucent title strip along the bottom. Its height comes from the screen width and ratio, and
 * it is recalculated whenever the laid-out width changes. While the view is attached and visible,
 * a CountDownTimer advances the pager every three seconds and wraps back to the first item. A
 * single tap opens the current item's URL and logs a click stat. The slider pager, touch listener
 * and page change listener are each given this view.
 */
package com.talriria.app.ui.feedsheadview;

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
import com.mbridge.msdk.R;
import com.shizhefei.view.indicator.FixedIndicatorView;

import app.util.AppUtils2;
import lib.app.common.util.CommonUtils;
import com.talriria.app.statsevent.feedsheadview.SlidersViewClick;
import core.app.main.widget.slider.SliderPageChangeListener;
import core.app.main.widget.slider.SliderTouchListener;
import core.app.main.widget.slider.SliderViewPager;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import core.indicator.view.pager.IndicatorPager;

public class ListheadSlidersView extends FrameLayout {

    public static final String TAG = ListheadSlidersView.class.getSimpleName();

    /**
     * Set on attach and cleared on detach; each timer tick checks it before moving a page.
     */
    public boolean attached = false;
    public boolean visibleToUser = false;

    public ViewPager viewPager;
    public FixedIndicatorView indicatorView;

    /**
     * Starts as an empty array rather than null, so the adapter count and the tap bounds check
     * work before any data arrives.
     */
    public FenriDexBean.Item[] items = new FenriDexBean.Item[0];
    /**
     * Width-to-height ratio of the banner; zero or below falls back to 1.77.
     */
    public float ratio;
    public IndicatorPager pagerHelper;

    public TextView titleView;

    public ListheadSlidersView(@NonNull Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.white));
        viewPager = new SliderViewPager(this, context);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int horizontalMarginDp = 13;
        int verticalMarginDp = 12;
        lp.leftMargin = CommonUtils.dp2px(context, horizontalMarginDp);
        lp.rightMargin = CommonUtils.dp2px(context, horizontalMarginDp);
        lp.topMargin = CommonUtils.dp2px(context, verticalMarginDp);
        lp.bottomMargin = CommonUtils.dp2px(context, verticalMarginDp);
        addView(viewPager, lp);

        indicatorView = new FixedIndicatorView(context);
        LayoutParams indicatorlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorlp.gravity = Gravity.RIGHT;
        indicatorlp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        indicatorlp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        addView(indicatorView, indicatorlp);
        indicatorView.setVisibility(GONE);

        pagerHelper = new IndicatorPager(indicatorView, viewPager);

        // Instance field initializers run before this constructor body, so pageAdapter, defined
        // further down, is already set here.
        IndicatorPager.AbstractAdapter adapter = (IndicatorPager.AbstractAdapter) pageAdapter;
        viewPager.setAdapter(adapter.pagerAdapter);
        pagerHelper.indicatorView.setAdapter(adapter.indicatorAdapter);
        viewPager.setOnTouchListener(new SliderTouchListener(this));

        titleView = new TextView(context);
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.BOTTOM;
        titleView.setTextColor(context.getResources().getColor(R.color.white));
        lp1.leftMargin = CommonUtils.dp2px(context, horizontalMarginDp);
        lp1.rightMargin = CommonUtils.dp2px(context, horizontalMarginDp);
        titleView.setPadding(CommonUtils.dp2px(context, 20), CommonUtils.dp2px(context, 7), CommonUtils.dp2px(context, 20), CommonUtils.dp2px(context, 7));

        // The alpha byte 0x4c makes this black about 30% opaque, so the image shows through behind
        // the title.
        titleView.setBackgroundColor(Color.parseColor("#4c000000"));
        titleView.setTextSize(16);
        // Long titles stop at two lines and end with an ellipsis.
        titleView.setMaxLines(2);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, lp1);

        viewPager.addOnPageChangeListener(new SliderPageChangeListener(this));
    }

    public IndicatorPager.Adapter pageAdapter = new ListheadSlidersView$1(this);

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Stopping on detach keeps the timer from firing after the view has left the window.
        stopAutoScroll();
    }

    /**
     * Starts at 0, so the first layout with a non-zero width always sets the height.
     */
    public int lastWidth;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // Acting only on a width change also stops a loop, since setLayoutParams triggers another
        // layout with the same width.
        if (width != lastWidth) {
            lastWidth = width;
            updateLayoutHeight();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility given here belongs to changedView, which can be an ancestor, so hiding a
        // parent also stops the auto scroll.
        this.visibleToUser = visibility == VISIBLE;
        if (this.visibleToUser) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Needs layout params to be set already, which holds when it is called from onLayout. For
     * example, 1080 px with ratio 0 gives 1080 / 1.77 = 610 px, plus 24 dp for the margins, and
     * the width becomes the full screen width.
     */
    public final void updateLayoutHeight() {
        FenriDexBean.Item item = null;
        if (items != null && items.length != 0) {
            item = items[0];
        } else {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度，单位为px
        int layoutHeight = 0;
        if (ratio > 0) {
            layoutHeight = (int) (screenWidth / ratio);
        } else {
            layoutHeight = (int) (screenWidth / 1.77);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = screenWidth;

        layoutParams.height = layoutHeight + CommonUtils.dp2px(getContext(), 24f);
        setLayoutParams(layoutParams);
    }

    /**
     * This is null whenever no auto scroll is running.
     */
    public CountDownTimer autoScrollTimer;

    public final void startAutoScroll() {
        // The guard keeps a second timer from starting while one is already running.
        if (autoScrollTimer != null) {
            return;
        }
        autoScrollTimer =
                new CountDownTimer(1000_000, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // CountDownTimer ticks once right after start; skipping anything above
                        // 997,000 ms drops that tick, so the first move comes about three seconds
                        // later.
                        if (millisUntilFinished > 997_000) {
                            return;
                        }
                        int adCount = items != null ? items.length : 0;
                        if (adCount == 0) {
                            return;
                        }

                        if (attached && ListheadSlidersView.this.visibleToUser) {
                            // Wraps to the start; for example, with 5 items the move from index 4
                            // goes to 0.
                            int currentItem =
                                    (viewPager.getCurrentItem() + 1) % adCount;
                            viewPager.setCurrentItem(currentItem, true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        autoScrollTimer = null;
                    }
                };
        autoScrollTimer.start();
    }

    public final void stopAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }


    /**
     * Reports no horizontal scroll in either direction to anything that asks this view.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    /**
     * Only single taps act here; down, scroll and fling return false and leave swiping to the
     * pager.
     */
    public GestureDetector gestureDetector =
            new GestureDetector(
                    new GestureDetector.OnGestureListener() {

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // The bounds check covers a current page index left over after the
                            // items array shrank.
                            int item = viewPager.getCurrentItem();
                            //点击统计
                            if (item >= 0 && item < items.length) {

                                AppUtils2.openUrl(null, "", items[item].getUrl(), true);
                                StatsHelper.asyncInsertStat(new StatsEvent[]{
                                        new SlidersViewClick(FenriDexBean.FenriDexType.SLIDES.paramValue, items[item].getUrl())});
                            }
                            // The tap counts as consumed even when the index is out of range.
                            return true;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            // Returning false here does not keep the detector from calling
                            // onSingleTapUp on release.
                            return false;
                        }


                        @Override
                        public void onShowPress(MotionEvent e) {
                        }

                        @Override
                        public boolean onScroll(
                                MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                        }

                        @Override
                        public boolean onFling(
                                MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            return false;
                        }
                    });
}
