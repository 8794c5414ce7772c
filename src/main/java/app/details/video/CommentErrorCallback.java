/*
 * Shows a short toast in the popup's context when a comment action reports back.
 */
package app.details.video;

import android.widget.Toast;

import com.talriria.app.net.bean.Comment;
import app.ui.common.CommentActionDialog;
import com.talriria.app.ui.details.video.CommentListPopup;

public class CommentErrorCallback implements CommentActionDialog.CommentActionListener {

    public final CommentListPopup activity;

    public CommentErrorCallback(CommentListPopup activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentAction(Comment comment, int actionTxt) {
        Toast.makeText(activity.context, actionTxt, Toast.LENGTH_SHORT).show();
    }
}
