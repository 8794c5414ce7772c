/*
 * Merges one page of replies for a comment into its local reply list and caches the next page
 * token for that comment in the popup. The popup's paused flag is cleared on success, error and
 * completion alike, before the visibility check, so it resets even when the popup is hidden.
 */
package app.details.video;

import android.text.TextUtils;

import app.callback.ResultCallback;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.CommentCbean;
import com.talriria.app.ui.details.video.CommentListPopup;

import java.util.ArrayList;
import java.util.List;

public class ReplysLoadCallback implements ResultCallback {

    public final CommentListPopup activity;
    public final Comment comment;

    public ReplysLoadCallback(CommentListPopup activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(Object result) {
        CommentCbean cbean = (CommentCbean) result;

        activity.paused = false;
        if (!activity.visible) return;
        String nextToken = cbean.getPageToken();
        // The token is cached even when empty, replacing any earlier token for this comment.
        activity.tokenCache.put(comment.getId(), nextToken);
        List<Comment> replys = comment.getReplys();
        // Creates and attaches a list first so a comment with no replies yet can receive them.
        if (replys == null) {
            replys = new ArrayList<>();
            comment.setReplys(replys);
        }
        // A null reply array counts as empty. Each incoming reply is added only if no local reply
        // has its id. For example, local ids 5,6 and page ids 6,7 leave 5,6,7.
        for (Comment reply : cbean.getComments() != null ? cbean.getComments() : new Comment[0]) {
            boolean exists = false;
            for (Comment localReply : replys) {
                if (reply.getId() == localReply.getId()) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                replys.add(reply);
            }
        }

        // A null or empty token means no further page, so the comment is flagged as having all
        // replies loaded.
        if (TextUtils.isEmpty(nextToken)) {
            comment.setAllReplysLoaded(true);
        }

        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, String msg) {
        activity.paused = false;
        if (!activity.visible) return;
    }

    @Override
    public void onComplete() {
        activity.paused = false;
        if (!activity.visible) return;
    }
}
