/*
 * Applies the result of a comment delete request to the popup. On success it marks the comment
 * deleted, drops it from the top-level list or from a parent's replies, and refreshes the adapter.
 * On error it shows the server message.
 */
package app.details.video;

import android.text.TextUtils;
import android.widget.Toast;

import app.callback.ResultCallback;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.EmptyBean;
import com.talriria.app.ui.details.video.CommentListPopup;

import java.util.Iterator;
import java.util.List;

public class DeleteCommentCallback implements ResultCallback {

    public final CommentListPopup activity;
    public final long commentId;

    public DeleteCommentCallback(
            CommentListPopup activity, long commentId
    ) {
        this.activity = activity;
        this.commentId = commentId;
    }

    @Override
    public void onSuccess(Object result) {
        EmptyBean bean = (EmptyBean) result;

        // If the popup is no longer visible nothing is changed, not even the adapter refresh.
        if (!activity.visible) return;
        for (int i = 0; i < activity.comments.size(); i++) {
            Comment comment = activity.comments.get(i);
            // A top-level match is removed and the scan stops, so comments after it are not
            // searched. Replies of the earlier comments have already been checked by then.
            if (comment.getId() == commentId) {
                comment.setDeleted(true);
                activity.comments.remove(i);
                break;
            } else {
                // 查询回复
                List<Comment> replys = comment.getReplys();
                if (replys != null) {
                    // Every matching reply under this comment is marked and removed. Removal goes
                    // through the iterator, so the list can shrink mid-loop without a
                    // ConcurrentModificationException.
                    for (Iterator<Comment> it = replys.iterator(); it.hasNext(); ) {
                        Comment reply = it.next();
                        if (reply.getId() == commentId) {
                            reply.setDeleted(true);
                            it.remove();
                        }
                    }
                }
            }
        }

        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int errorCode, String msg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity.context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {

    }
}
