/*
 * Shows a bottom-anchored, full-width action menu for either a piece of content or a bare user id,
 * and reports choices through ContentActionListener. The constructor picks the mode. POST keeps
 * the ContentBean and reports user actions against its author's id. USER keeps only the id and
 * hides the entries that need content. The complaint and more entries dismiss the first menu and
 * replace it with a follow-up list. Each final choice calls back and then calls release, which
 * clears activity and stops further menus from opening.
 */
package app.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talriria.app.R;
import com.talriria.app.net.bean.ContentBean;

public class ContentActionDialog implements View.OnClickListener{
    /**
     * Set only by the constructors; it decides both which entries show wires and which id the user
     * actions report.
     */
    public AuthorType authorType;

    public Activity activity;
    public ContentBean content;
    public Dialog dialog;
    /**
     * Used only in USER mode; in POST mode it stays 0 and the author id comes from content
     * instead.
     */
    public long userId;

    public interface ContentActionListener {
        void onContentAction(ContentBean content, int resId);
        void onUserAction(long userId, int resId);
    }

    public enum AuthorType {
        POST,
        USER
    };

    public ContentActionListener callback;

    /**
     * POST mode: content needs a non-null author for the user and more-list actions, which read
     * content.getAuthor().getId().
     */
    public ContentActionDialog(Activity activity, ContentBean content, ContentActionListener callback) {
        authorType = AuthorType.POST;
        this.activity = activity;
        this.content = content;
        this.callback = callback;
    }

    /**
     * USER mode: content stays null, so show hides every entry whose click would pass or read
     * content.
     */
    public ContentActionDialog(Activity activity, long userId, ContentActionListener callback) {
        authorType = AuthorType.USER;
        this.activity = activity;
        this.userId = userId;
        this.callback = callback;
    }

    public void show() {
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.post_comment_option, null);
        view.findViewById(R.id.post_op_user_id).setOnClickListener(this);

        // In USER mode the complaint and to-post entries and the two views paired with them are
        // hidden and left unwired. That keeps the complaint-reason and op_to_post branches of
        // onClick, which pass content, out of reach while content is null.
        if (authorType == AuthorType.USER) {
            view.findViewById(R.id.post_comment_option_complain).setVisibility(View.GONE);
            view.findViewById(R.id.post_comment_option_below).setVisibility(View.GONE);
            view.findViewById(R.id.post_op_to_post_id).setVisibility(View.GONE);
            view.findViewById(R.id.post_op_to_post_below).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.post_comment_option_complain).setOnClickListener(this);
            view.findViewById(R.id.post_op_to_post_id).setOnClickListener(this);
        }

        view.findViewById(R.id.dialog_btnNegative).setOnClickListener(this);
        view.findViewById(R.id.post_comment_option_more).setOnClickListener(this);

        setupDialog(view);

        dialog.show();
    }

    /**
     * Replaces the dialog field with a new title-less, transparent, bottom-gravity Dialog that
     * closes on outside touches, with showListener attached.
     */
    public final void setupDialog(View view) {
        dialog = new Dialog(activity);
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
     * After showing, widens the window to the display's full pixel width with wrapped height; it
     * acts on the dialog field, i.e. the latest Dialog built.
     */
    public DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (ContentActionDialog.this.dialog == null) {
                return;
            }
            Window window = ContentActionDialog.this.dialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = ContentActionDialog.this.dialog.getContext().getResources().
                    getDisplayMetrics().widthPixels;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    };


    /**
     * All menus route here. Content-level choices go to onContentAction and author-level ones to
     * onUserAction, each paired with a string resource id rather than the clicked view id; every
     * final choice releases even when callback is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //投诉原因
            case R.id.post_comment_option_complain:
                showCommentOperateDialog();
                break;

            //更多操作
            case R.id.post_comment_option_more:
                showOtherCommentOperateDialog();
                break;

            // Reachable only in POST mode, through the complaint entry, so content is non-null
            // here; all seven reasons report content_complained.
            case R.id.cmt_complain_reason_id:
            case R.id.cmt_complain_reason_2_id:
            case R.id.cmt_complain_reason_3_id:
            case R.id.cmt_complain_reason_4_id:
            case R.id.cmt_complain_reason_5_id:
            case R.id.cmt_complain_reason_6_id:
            case R.id.cmt_complain_reason_7_id:
                if(callback != null){
                    callback.onContentAction(content,R.string.content_complained);
                }
                release();
                break;


            // Although these entries come from the more list, they report the author through
            // onUserAction with reason_to_complain.
            case R.id.cmt_op_complain_id:
            case R.id.cmt_op_to_user_id:
            case R.id.cmt_op_to_post_id:
            case R.id.cmt_op_to_article_id:
            case R.id.cmt_op_to_comment_id:
            case R.id.cmt_op_to_other_id:
                if(callback != null){
                    if (authorType == AuthorType.USER) {
                        callback.onUserAction(userId, R.string.reason_to_complain);
                    } else {
                        // POST mode targets the content's author, e.g. an author with id 42 is
                        // reported as onUserAction(42, reason_to_complain).
                        callback.onUserAction(content.getAuthor().getId(), R.string.reason_to_complain);
                    }
                }
                release();
                break;

            case R.id.dialog_btnNegative:
            case R.id.dialog_btnCancel:
                release();
                break;

            // Only wired in POST mode, so content is set when this reports op_to_post.
            case R.id.post_op_to_post_id:
                if(callback != null){
                    callback.onContentAction(content, R.string.op_to_post);
                }
                release();
                break;

            // The user entry is wired in both modes and reports op_to_user for userId or for the
            // content's author.
            case R.id.post_op_user_id:
                if(callback != null){
                    if (authorType == AuthorType.USER) {
                        callback.onUserAction(userId, R.string.op_to_user);
                    } else {
                        callback.onUserAction(content.getAuthor().getId(), R.string.op_to_user);
                    }
                }
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the open menu for the seven-reason complaint form, dismissing the old Dialog first
     * because setupDialog overwrites the field that holds it.
     */
    private void showCommentOperateDialog() {
        if (activity == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
     * Swaps the open menu for the more list of six entries plus cancel, in the same
     * dismiss-then-rebuild order.
     */
    private void showOtherCommentOperateDialog() {
        if (activity == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
     * Dismisses the current Dialog and clears activity, after which show and both follow-up
     * builders return early; callback, content and userId stay set.
     */
    public void release() {
        if(dialog!=null){
            dialog.dismiss();
        }
        activity = null;
    }


}
