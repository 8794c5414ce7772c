package editcomment;

import android.view.MotionEvent;
import android.view.View;

import com.talriria.app.ui.comment.EditCommentActivity;

/**
 * Keeps touches on the comment box from reaching the layer behind it, which would close the editor.
 */
public class ContentTouchListener implements View.OnTouchListener {

    public final EditCommentActivity activity;

    public ContentTouchListener(EditCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
