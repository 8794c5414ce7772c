/*
 * Tracks scrolling of the popup's comment list. A fling pauses the shared load controller until
 * the list settles. Each scroll step, while the popup is visible, records the first visible row's
 * height and top offset under its position.
 */
package app.details.video;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import app.ui.common.LoadMoreController;
import com.talriria.app.ui.details.video.CommentListPopup;
import controller.ControllerFactory;

public class CommentScrollListener implements AbsListView.OnScrollListener {

    public final CommentListPopup activity;
    /**
     * True only between a fling and the next idle state, so resume runs once per pause and not
     * after plain touch scrolls.
     */
    public boolean scrolling;
    public SparseArray<LoadMoreController.ItemRecord> itemPositions;

    public CommentScrollListener(CommentListPopup activity) {
        this.activity = activity;
        this.scrolling = false;
        this.itemPositions = new SparseArray<>();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            scrolling = true;
            ControllerFactory.getInstance().loadController.pause();
        } else if (scrolling && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = false;
            ControllerFactory.getInstance().loadController.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!activity.visible) return;
        View itemView = view.getChildAt(0);
        // getChildAt(0) is null when the list has no children yet, so nothing is recorded then.
        if (itemView != null) {
            LoadMoreController.ItemRecord itemRecord = itemPositions.get(firstVisibleItem);
            if (itemRecord == null) {
                itemRecord = new LoadMoreController.ItemRecord();
            }
            itemRecord.height = itemView.getHeight();
            itemRecord.top = itemView.getTop();
            // Reuses the stored record when one exists. append replaces the value for an existing
            // key, so each position keeps a single record with its latest height and top.
            itemPositions.append(firstVisibleItem, itemRecord);
        }
    }
}
