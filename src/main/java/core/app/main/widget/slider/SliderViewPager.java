/*
 * Does its own paging on ACTION_MOVE. Once the finger has moved 50 px from where it went down, it
 * stops the owner's auto scroll and turns one page left or right, at most once per gesture.
 */
package core.app.main.widget.slider;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.talriria.app.ui.feedsheadview.ListheadSlidersView;

/**
 * Pager of the slider: a clear horizontal drag stops the auto scroll and turns one page; lifting
 * the finger starts the auto scroll again.
 */
public class SliderViewPager extends ViewPager {
    public final ListheadSlidersView owner;
    /**
     * Raw screen x of the last touch down.
     */
    public int downX = 0;
    /**
     * Set after a page turn so that later moves in the same gesture do not turn again; reset on
     * each down.
     */
    private boolean pageTurned = false;

    public SliderViewPager(ListheadSlidersView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            pageTurned = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int disX = (int) event.getRawX() - downX;
            // Moves under 50 px are left alone as possible taps.
            if (!pageTurned && Math.abs(disX) >= 50) {
                owner.stopAutoScroll();
                // A rightward drag (positive disX) goes back one page; at page 0 nothing turns and
                // the event falls through to the default handling.
                if (disX > 0) {
                    if (getCurrentItem() > 0) {
                        setCurrentItem(getCurrentItem() - 1);
                        pageTurned = true;
                        // Returning true consumes the move, so the default pager does not also
                        // drag.
                        return true;
                    }
                } else if (owner.items != null && getCurrentItem() + 1 < owner.items.length) {
                    setCurrentItem(getCurrentItem() + 1);
                    pageTurned = true;
                    return true;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Auto scroll restarts on every up or cancel, whether or not a page was turned.
            owner.startAutoScroll();
        }
        return super.onTouchEvent(event);
    }
}
