/*
 * Shows a bottom-anchored, full-width menu of actions on one comment and reports the user's choice
 * through CommentActionListener. show inflates the first menu. Its complaint and more entries each
 * dismiss the current dialog and replace it with a second list, built through the same
 * setupDialog, and every entry in that list calls back and then releases. The dialog field always
 * holds the most recently built Dialog. release clears context, after which show and both
 * follow-up menus return without doing anything, so an instance serves one round of choices.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talriria.app.R;
import com.talriria.app.net.bean.Comment;

public class CommentActionDialog implements View.OnClickListener{

    public Context context;
    /**
     * Replaced by setupDialog each time a menu is built; showListener and release act on whichever
     * Dialog it holds at that moment.
     */
    public Dialog dialog;

    public CommentActionListener callback;
    public Comment comment;

    public CommentActionDialog(Context context, Comment comment, CommentActionListener callback) {
        this.context = context;
        this.comment = comment;
        this.callback = callback;
    }

    /**
     * Returns silently once release has cleared context. The three wired entries route back into
     * onClick, which decides which follow-up list, if any, replaces this one.
     */
    public void show() {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.cmt_more_option_other, null);
        view.findViewById(R.id.comment_option_complain_id).setOnClickListener(this);
        view.findViewById(R.id.dialog_btnNegative).setOnClickListener(this);
        view.findViewById(R.id.comment_option_more).setOnClickListener(this);
        setupDialog(view);

        dialog.show();
    }

    /**
     * Builds a new title-less Dialog around view with a transparent background, the Dialog
     * animation style and bottom gravity, closing on outside touches; showListener reapplies
     * width, height and gravity after the window appears.
     */
    public final void setupDialog(View view) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.Dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnShowListener(showListener);
    }

    /**
     * Runs after a dialog appears and sets its window width to the display's full pixel width,
     * e.g. 1080 on a 1080-pixel-wide screen, with wrapped height and bottom gravity. It reads the
     * dialog field, not its parameter, so it adjusts the latest Dialog built by setupDialog.
     */
    public DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (CommentActionDialog.this.dialog == null) {
                return;
            }
            Window window = CommentActionDialog.this.dialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = CommentActionDialog.this.dialog.getContext().getResources().
                    getDisplayMetrics().widthPixels;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    };

    /**
     * Handles clicks from all three menus, since each is wired to this same listener. A choice in
     * either follow-up list reports the comment together with a string resource id, not the
     * clicked view's id, so the callback cannot tell which entry was picked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //投诉原因
            case R.id.comment_option_complain_id:
                showCommentOperateDialog();
                break;

            //评论操作
            case R.id.comment_option_more:
                showOtherCommentOperateDialog();
                break;

            // Any of the seven complaint reasons produces the same report, content_complained,
            // then closes the dialog and ends the instance.
            case R.id.cmt_complain_reason_id:
            case R.id.cmt_complain_reason_2_id:
            case R.id.cmt_complain_reason_3_id:
            case R.id.cmt_complain_reason_4_id:
            case R.id.cmt_complain_reason_5_id:
            case R.id.cmt_complain_reason_6_id:
            case R.id.cmt_complain_reason_7_id:
                if(callback != null){
                    callback.onCommentAction(comment,R.string.content_complained);
                }
                release();
                break;


            // Each entry of the more list reports reason_to_complain; with a null callback the
            // dialog still closes.
            case R.id.cmt_op_complain_id:
            case R.id.cmt_op_to_user_id:
            case R.id.cmt_op_to_post_id:
            case R.id.cmt_op_to_article_id:
            case R.id.cmt_op_to_comment_id:
            case R.id.cmt_op_to_other_id:
                if(callback != null){
                    callback.onCommentAction(comment,R.string.reason_to_complain);
                }
                release();
                break;


            // dialog_btnNegative sits on the first menu and dialog_btnCancel on both follow-up
            // lists; either one only releases.
            case R.id.dialog_btnNegative:
            case R.id.dialog_btnCancel:
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the open menu for the seven-reason complaint form. The old Dialog is dismissed first
     * because setupDialog overwrites the field and the old one could no longer be reached.
     */
    private void showCommentOperateDialog() {
        if (context == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.comment_complain_form, null);
        view.findViewById(R.id.dialog_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_2_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_3_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_4_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_5_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_6_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_complain_reason_7_id).setOnClickListener(this);
        setupDialog(view);
        dialog.show();
    }

    /**
     * Swaps the open menu for the cmt_more_op_other list, wiring cancel and its six entries, in
     * the same dismiss-then-rebuild order as the complaint form.
     */
    private void showOtherCommentOperateDialog() {
        if (context == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.cmt_more_op_other, null);
        view.findViewById(R.id.dialog_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.cmt_op_complain_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_op_to_user_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_op_to_post_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_op_to_article_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_op_to_comment_id).setOnClickListener(this);
        view.findViewById(R.id.cmt_op_to_other_id).setOnClickListener(this);
        setupDialog(view);
        dialog.show();
    }

    /**
     * Dismisses the current Dialog and drops context, which disables show and both follow-up
     * builders; callback and comment stay set.
     */
    public void release() {
        if(dialog!=null){
            dialog.dismiss();
        }
        context = null;
    }

    /**
     * opId carries a string resource id naming the action; the shown clicks pass
     * content_complained or reason_to_complain.
     */
    public  interface CommentActionListener{
        void onCommentAction(Comment comment, int opId);
    }
}
