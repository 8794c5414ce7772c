package editcomment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.callback.ResultCallback;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.ui.comment.EditCommentActivity;

/**
 * Answers a comment or reply post: on success the posted comment goes back to the caller as
 * "extra.comment" with RESULT_OK, with the answered comment's id as "extra.comment_id" (0 for a
 * new comment), and the editor closes; on error the message is shown.
 */
public class CommentCallback implements ResultCallback {

    public final EditCommentActivity activity;
    public final long contentId;
    public final long commentId;

    public CommentCallback(EditCommentActivity activity, long contentId, long commentId) {
        this.activity = activity;
        this.contentId = contentId;
        this.commentId = commentId;
    }

    @Override
    public void onSuccess(Object result) {
        activity.dismissLoading();
        Intent data = new Intent();
        data.putExtra("extra.content_id", contentId);
        data.putExtra("extra.comment_id", commentId);
        data.putExtra("extra.comment", (Comment) result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.animateOutAndFinish();
    }

    @Override
    public void onError(int errorCode, String msg) {
        activity.dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {

    }
}
