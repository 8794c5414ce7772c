/*
 * Implements the comment list adapter's action listener and holds the popup it was built with.
 */
package app.details.video;

import app.ui.comment.CommentListAdapter;
import com.talriria.app.ui.details.video.CommentListPopup;

public class ActivityRefHolder implements CommentListAdapter.CommentActionListener {

    public final CommentListPopup activity;

    public ActivityRefHolder(CommentListPopup activity) {
        this.activity = activity;
    }
}
