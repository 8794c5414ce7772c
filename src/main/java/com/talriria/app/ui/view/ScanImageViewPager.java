/*
 * ViewPager for an image viewer that adds drag-to-dismiss. Each touch goes first to a
 * GestureDetector whose onScroll, while the pager is idle and the move is mostly vertical, starts
 * a drag, moves the pager's content, fades the background and shrinks the current image. On
 * ACTION_UP or ACTION_CANCEL a running drag ends, and by how far the content moved the activity
 * exits, animates back or resets. The drag state lives on the object passed to
 * setOnSingleTapUpListener, which is cast to ScanImageActivity$4 and reaches the activity through
 * its this$0 field; events no drag consumes go to the normal ViewPager handling.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talriria.app.ui.details.ScanImageActivity;
import com.talriria.app.ui.details.ScanImageActivity$4;
import com.talriria.app.ui.details.ScanImageFragment;

import app.util.AppUtils2;

import java.util.Objects;

public class ScanImageViewPager extends ViewPager {


    public ScanImageViewPager(Context context) {
        super(context);
        init();
    }

    public ScanImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // All three callbacks return false, so taps and double taps are never consumed here and
        // fall through to the pager.
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (null != mOnSingleTapUpListener) {
                    Objects.requireNonNull(mOnSingleTapUpListener);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * Of these callbacks only onScroll can return true, and only while a drag runs, so the
     * detector consumes events just during a drag.
     */
    private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // v and v1 are the scroll distances since the previous event in x and y; a positive v1
            // means the finger moved up.
            boolean dragStatus = false;
            if (null != mOnSingleTapUpListener) {
                // the listener belongs to ScanImageActivity and holds the drag state
                ScanImageActivity$4 listener = (ScanImageActivity$4) mOnSingleTapUpListener;
                ScanImageActivity activity = listener.this$0;
                // A drag can start only while the pager is not paging, so a horizontal swipe in
                // progress never turns into a dismiss drag.
                if (activity.mPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    Fragment fragment = activity.mScanAdapter != null ? activity.mScanAdapter.getCurrentFragment() : null;
                    // Example: v=10 and v1=20 give a ratio of 2, above 1.5, so the step counts as
                    // vertical; v=0 is tested first to avoid dividing by zero. Multi-touch
                    // gestures never start a drag.
                    if (v == 0 || (Math.abs(v1 / v) > 1.5)) {
                        //只有当滑动方向足够竖直时才视作纵向滑动
                        if (motionEvent1.getPointerCount() == 1) {
                            if (fragment instanceof ScanImageFragment) {
                                ScanImageFragment scanImageFragment = (ScanImageFragment) fragment;
                                // On an image page the drag starts only if the content is already
                                // offset vertically, or the image is at its top edge while the
                                // finger moves down or at its bottom edge while it moves up;
                                // otherwise the image keeps its own panning.
                                if (activity.mScanViewPager.getScrollY() != 0
                                        || (v1 < 0 && scanImageFragment.isTopEdge())
                                        || (v1 > 0 && scanImageFragment.isBottomEdge())) {
                                    if (!listener.dragging) {
                                        // startScrollX is taken once, at the first step of a drag,
                                        // and is later used to animate back horizontally.
                                        listener.startScrollX = activity.mScanViewPager.getScrollX();
                                    }
                                    listener.dragging = true;
                                    activity.tvIndex.setVisibility(View.INVISIBLE);
                                }
                            } else if (fragment != null) {
                                // Pages that are not a ScanImageFragment start a drag at once,
                                // with no edge checks; a null page never does.
                                if (!listener.dragging) {
                                    listener.startScrollX = activity.mScanViewPager.getScrollX();
                                }
                                listener.dragging = true;
                                activity.tvIndex.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Once a drag is running, every later step moves the content, even one that is
                    // not vertical.
                    if (listener.dragging) {
                        listener.lastDistanceY = v1;
                        final ScanImageFragment scanImageFragment = fragment instanceof ScanImageFragment ? (ScanImageFragment) fragment : null;
                        final boolean outOfScreen = scanImageFragment != null && scanImageFragment.isOutScreen();
                        // When the image reports it is out of screen, only vertical movement is
                        // applied, damped to 40%; otherwise the content follows the finger on both
                        // axes.
                        if (outOfScreen) {
                            activity.mScanViewPager.scrollBy(0, (int) (v1 * 0.4));
                        } else {
                            activity.mScanViewPager.scrollBy((int) v, (int) v1);
                        }
                        int screenHeight = scanImageFragment != null ? scanImageFragment.getDisplayHeight() :
                                activity.getResources().getDisplayMetrics().heightPixels;
                        // Fade factor is 1 at rest and falls to 0 when the vertical offset reaches
                        // a quarter of root height plus image height. Example: root 2000 and image
                        // 2000 give 1000, so an offset of 250 yields 0.75 and alpha 191.
                        float scrollY = 1.f - Math.min(1.f, Math.abs((float) activity.mScanViewPager.getScrollY() /
                                ((activity.vRoot.getHeight() + screenHeight) / 4)));
                        int alpha = (int) (scrollY * 0xff);
                        int argb = Color.argb(alpha, 0x21, 0x21, 0x21);
                        activity.vRoot.setBackgroundColor(argb);
                        int argb1 = Color.argb(alpha, 0, 0, 0);
                        AppUtils2.setNavigationBarColor2(activity, argb1);
                        if (!outOfScreen && scanImageFragment != null) {
                            // The image scale follows the fade but never goes below 0.35.
                            float compare = Math.max(scrollY, 0.35f);
                            scanImageFragment.setScaleX(compare);
                            scanImageFragment.setScaleY(compare);
                        }
                        // True makes dispatchTouchEvent return at once, so the ViewPager does not
                        // see moves during a drag.
                        dragStatus = true;
                    }
                }
            }
            return dragStatus;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }

        // Every release or cancel marks the pager idle on the activity, drag or not, so the next
        // gesture can start a drag.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (null != mOnSingleTapUpListener) {
                ScanImageActivity$4 listener = (ScanImageActivity$4) mOnSingleTapUpListener;
                ScanImageActivity activity = listener.this$0;
                activity.mPagerScrollState = ViewPager.SCROLL_STATE_IDLE;
                if (listener.dragging) {
                    listener.dragging = false;
                    final Fragment fragment = activity.mScanAdapter != null ? activity.mScanAdapter.getCurrentFragment() : null;
                    final ScanImageFragment scanImageFragment = fragment instanceof ScanImageFragment ? (ScanImageFragment) fragment : null;
                    int screenHeight = scanImageFragment != null ? scanImageFragment.getDisplayHeight() :
                            activity.getResources().getDisplayMetrics().heightPixels;
                    final int scrollY = activity.mScanViewPager.getScrollY();
                    // The offset is measured against half of root plus image height. Example: root
                    // 2000 and image 2000 give 2000, so an offset of 400 gives 0.2, above 0.15,
                    // and the activity exits if the offset and the last y step do not have
                    // opposite signs; a smaller offset over 10 dp animates back to startScrollX,
                    // and anything less resets at once.
                    final float scrollYRatio = Math.abs(scrollY) / ((float) ((activity.vRoot.getHeight() + screenHeight) / 2));
                    final boolean scrollYRatioEnough = scrollYRatio > 0.15 && scrollY * listener.lastDistanceY >= 0;
                    final boolean scrollYEnough = Math.abs(scrollY) > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
                    if (scrollYRatioEnough) {
                        activity.scrollExitTransition();
                    } else if (scrollYEnough) {
                        activity.scrollDefaultTransition((int) listener.startScrollX);
                    } else {
                        activity.scrollDefault();
                    }
                    // A finished drag consumes the release, so the pager never sees it and does
                    // not settle onto a page.
                    consume = true;
                }
            }
        }
        if (consume) {
            return true;
        }
        // An IllegalArgumentException from the pager's own handling is printed and the event is
        // reported as consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Must be the listener object from ScanImageActivity, since onScroll and dispatchTouchEvent
     * cast it to ScanImageActivity$4; while it is null no drag can start.
     */
    private OnSingleTapUpListener mOnSingleTapUpListener;

    public void setOnSingleTapUpListener(OnSingleTapUpListener listener) {
        mOnSingleTapUpListener = listener;

    }


    /**
     * Declares no methods; it only types the object passed to setOnSingleTapUpListener.
     */
    public interface OnSingleTapUpListener {
    }
}
