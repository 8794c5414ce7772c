package editcomment;

import android.view.View;

import com.talriria.app.ui.comment.EditCommentActivity;

/**
 * Sends the comment when the submit button is tapped.
 */
public class SubmitClickListener implements View.OnClickListener {

    public final EditCommentActivity activity;

    public SubmitClickListener(EditCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitComment();
    }
}
