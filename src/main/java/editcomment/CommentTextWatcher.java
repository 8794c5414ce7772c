/*
 * TextWatcher that keeps the editor's submit button in step with the comment input; only the
 * after-change callback does anything.
 */
package editcomment;

import android.text.Editable;
import android.text.TextWatcher;

import com.talriria.app.ui.comment.EditCommentActivity;

/**
 * Enables the submit button only while the input holds more than blanks.
 */
public class CommentTextWatcher implements TextWatcher {

    public final EditCommentActivity activity;

    public CommentTextWatcher(EditCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, pasted or deleted text included; trim drops spaces and line
        // breaks, so "  " disables the button while " a " enables it.
        activity.submitButton.setEnabled(s.toString().trim().length() > 0);
    }
}
