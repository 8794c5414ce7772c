package editcomment;

import android.view.View;

import com.talriria.app.ui.comment.EditCommentActivity;

/**
 * A tap outside the comment box closes the editor.
 */
public class OutsideClickListener implements View.OnClickListener {

    public final EditCommentActivity activity;

    public OutsideClickListener(EditCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.animateOutAndFinish();
    }
}
