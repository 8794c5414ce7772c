/*
 * Sends a delete request for one comment when a dialog button wired to this listener is pressed,
 * and hands the reply to a callback that updates the popup's list.
 */
package app.details.video;

import android.content.DialogInterface;

import app.api.ApiService;
import com.talriria.app.ui.details.video.CommentListPopup;

public class DeleteClickListener implements DialogInterface.OnClickListener {

    public final CommentListPopup activity;
    public final long commentId;

    public DeleteClickListener(CommentListPopup activity, long commentId) {
        this.activity = activity;
        this.commentId = commentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.talriria.app.statsevent.DetailReadInfoStat.ContentType type = com.talriria.app.statsevent.DetailReadInfoStat.ContentType.ARTICLE;
        // The same commentId is given to the callback, which matches it against the local comments
        // and replies.
        ApiService.deleteComment(commentId, new DeleteCommentCallback(activity, commentId));
    }
}
