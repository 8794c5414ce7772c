/*
 * Runs a comment-or-reply input screen for one piece of content, using ids that arrive as intent
 * extras (as createIntent packs them). onCreate wires the edit text, submit button and surrounding
 * layout to listener objects that each receive this activity. submitComment checks the length of
 * the text and shows a cancellable loading dialog. It then posts either a reply or a top-level
 * comment, and CommentCallback handles the response. Back presses slide the content down and then
 * finish, except while isStateSaved is set. A result for request code 100 either submits again or
 * brings the keyboard back.
 */
package com.talriria.app.ui.comment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.R;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.ui.view.InterceptKeyboardFrameLayout;

import app.user.ApiRequest;
import app.api.ApiService;
import app.config.GsonResponseParser;

import http.HttpClient;

import editcomment.CommentCallback;
import editcomment.CommentTextWatcher;
import editcomment.ContentTouchListener;
import editcomment.OutsideClickListener;
import editcomment.SubmitClickListener;

public class EditCommentActivity extends Activity
        implements DialogInterface.OnCancelListener,
        InterceptKeyboardFrameLayout.BackPressedCallback {
    /**
     * Default for commentId, and 0 means a top-level comment, because submitComment only posts a
     * reply when commentId is greater than 0.
     */
    public static final int DEFAULT_VALUE = 0;
    public long contentId;
    public String docId;
    public long commentId;
    public InterceptKeyboardFrameLayout interceptLayout;
    public View contentView;
    public EditText editText;
    public Button submitButton;
    public Dialog loadingDialog;
    /**
     * Set false in onCreate and true in onDestroy; the runnable posted from onActivityResult
     * checks it before showing the keyboard.
     */
    public boolean isDestroyed;
    /**
     * True from onSaveInstanceState until the next onResume; onBackPressed does nothing during
     * that window, so the exit animation is not started then.
     */
    public boolean isStateSaved = false;

    /**
     * The content type travels as its enum name, or null, so onCreate can rebuild it with valueOf.
     * No "extra.hint" is set here, so the layout's own hint stays unless the caller adds one.
     */
    public static Intent createIntent(Context context,
                                      ApiService.ItemKind contentType,
                                      int itemType,
                                      long contentId,
                                      String docId,
                                      long commentId) {
        Intent intent = new Intent(context, EditCommentActivity.class);
        intent.putExtra("extra.content_type", contentType != null ? contentType.name() : null);
        intent.putExtra("extra.item_type", itemType);
        intent.putExtra("extra.content_id", contentId);
        intent.putExtra("extra.doc_id", docId);
        intent.putExtra("extra.comment_id", commentId);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the window transition after finishing; the only visible exit is
        // the slide in animateOutAndFinish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, RESULT_OK reruns submitComment, and any other result reopens the
        // keyboard. That runs through a post on editText, so it happens on a later turn of the
        // main loop and is skipped if the activity has been destroyed by then.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    submitComment();
                } else {
                    editText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed) {
                                InputMethodManager inputManager =
                                        (InputMethodManager) EditCommentActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(editText, 0);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isStateSaved) {
            animateOutAndFinish();
        }
    }

    /**
     * Registered on the loading dialog in showLoading, so cancelling the loading dialog closes the
     * whole screen while the request is still pending.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        setContentView(2131558433);
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != 26){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Resize mode shrinks the window when the keyboard opens, so the input and the submit
        // button stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        String contentType = getIntent().getStringExtra("extra.content_type");
        if (contentType != null){
            ApiService.ItemKind itemKind = ApiService.ItemKind.valueOf(contentType);
        }
        int itemType = getIntent().getIntExtra("extra.item_type", 0);
        contentId = getIntent().getLongExtra("extra.content_id", 0);
        docId = getIntent().getStringExtra("extra.doc_id");
        // A missing extra leaves commentId at 0, which routes submitComment to the top-level
        // comment endpoint.
        commentId = getIntent().getLongExtra("extra.comment_id", DEFAULT_VALUE);
        contentView = findViewById(R.id.content);
        interceptLayout = (InterceptKeyboardFrameLayout) findViewById(R.id.intercept_layout);
        editText = (EditText) findViewById(R.id.edit_text);
        submitButton = (Button) findViewById(R.id.submit_button);
        TextView textView = (TextView) findViewById(R.id.comment_content_prompt);
        String hint = getIntent().getStringExtra("extra.hint");
        // The layout's hint is replaced only when the extra holds a non-empty string.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.requestFocus();
        interceptLayout.setOnClickListener(new OutsideClickListener(this));
        contentView.setOnTouchListener(new ContentTouchListener(this));
        editText.addTextChangedListener(new CommentTextWatcher(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        isStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        isStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers this activity as the layout's back-press callback on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        interceptLayout.setBackCallback(this);
    }

    /**
     * Slides contentView down by its own height over 70 ms and hides the keyboard at the same
     * moment. finish runs on both end and cancel, so the screen closes even if the animation is
     * interrupted.
     */
    public final void animateOutAndFinish() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", 0,
                contentView.getHeight());
        animator.setDuration(70);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        InputMethodManager manager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays held and is reused by showLoading.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Creates the dialog once and reuses it afterwards, dismissing it first if it is already up.
     * Touches outside never cancel it, and canCancel decides whether the back key can. An empty
     * msg hides the text view, so submitComment's showLoading("", true) shows only the layout, and
     * a back-key cancel finishes the activity through onCancel.
     */
    public void showLoading(String msg, boolean canCancel) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, 2131951886);
            loadingDialog.setContentView(getLayoutInflater().inflate(2131558585,
                    null));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(this);
        }
        loadingDialog.setCancelable(canCancel);
        TextView view = (TextView) loadingDialog.findViewById(R.id.loading_text_view);
        if (!TextUtils.isEmpty(msg)) {
            view.setText(msg);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        loadingDialog.show();
    }


    public final void submitComment() {
        String input = editText.getText().toString();
        // Trims the text and removes the listed ASCII and CJK punctuation before counting, so
        // "ok!!" becomes "ok" (length 2) and is rejected, while "good." becomes "good" (length 4)
        // and passes. The untrimmed input is what gets sent.
        String formatted = input.trim().replaceAll("[,.><';\":!@#=+$%^&*(){}\\[\\]。（）、，]",
                "");
        boolean tooShort = formatted.length() < 3;
        if (tooShort) {
            Toast.makeText(EditCommentActivity.this, 2131886245, Toast.LENGTH_SHORT).show();
        } else {
            // A positive commentId posts to the reply endpoint with both ids. Otherwise the
            // content-level comment endpoint is used, doc_id is added only when present, and 0 is
            // passed as the comment id to the callback.
            if (commentId > 0) {
                showLoading("", true);
                String url = android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(),
                        "/v1/comment/reply");
                ApiRequest request = new ApiRequest(url);
                request.params.put("content_id", contentId);
                request.params.put("comment_id", commentId);
                request.params.put("content", input);
                // The response is parsed as a Comment from under the "data" key and handed to
                // CommentCallback along with the ids.
                HttpClient.post(request.url, request.buildBody().toString(),
                        new GsonResponseParser<Comment>(Comment.class, new String[]{"data"}),
                        new CommentCallback(this, contentId, commentId));
            } else {
                showLoading("", true);
                String url = android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(),
                        "/v1/article/comment");
                ApiRequest request = new ApiRequest(url);
                request.params.put("content_id", contentId);
                request.params.put("content", input);
                if (docId != null) {
                    request.params.put("doc_id", docId);
                }
                HttpClient.post(request.url, request.buildBody().toString(),
                        new GsonResponseParser<Comment>(Comment.class, new String[]{"data"}),
                        new CommentCallback(this, contentId, 0));
            }
        }
    }
}
