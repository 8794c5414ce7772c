package com.talriria.app.ui.details;

import com.talriria.app.ui.view.ScanImageViewPager;

/**
 * The drag-to-dismiss state of a ScanImageActivity, handed to its ScanImageViewPager, which moves
 * the pager and fades the page while dragging.
 */
public class ScanImageActivity$4 implements ScanImageViewPager.OnSingleTapUpListener {

    public final ScanImageActivity this$0;

    public boolean dragging;

    /**
     * The pager's scrollX when the drag started, to go back to when the drag is let go.
     */
    public float startScrollX;

    /**
     * The last vertical move; the page exits only if the offset points the same way.
     */
    public float lastDistanceY;

    public ScanImageActivity$4(ScanImageActivity activity) {
        this.this$0 = activity;
    }
}
