/*
 * Loads the next page of comments when the load-more controller asks, but only while the popup is
 * visible.
 */
package app.details.video;

import app.ui.common.LoadMoreController;
import com.talriria.app.ui.details.video.CommentListPopup;

public class RefreshCallback implements LoadMoreController.LoadMoreCallback {

    public final CommentListPopup activity;

    public RefreshCallback(CommentListPopup activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (!activity.visible) return;
        activity.loadComments();
    }
}
