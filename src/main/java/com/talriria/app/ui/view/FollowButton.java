/*
 * A follow/unfollow button that shows a centered label, with a small hidden spinner, for one
 * user's follow state. bind stores the user, draws the current state with updateView, and posts a
 * follow_state request whose boolean result goes to a FollowCallbackAdapter for this button.
 * Tapping the label either opens a confirmation dialog for a user who is already followed, or
 * swaps the label for the spinner and sends a follow request handled by FollowCallback. Both
 * pending requests are kept in fields so onDetachedFromWindow can cancel them. setStroke changes
 * the four background and color fields, and updateView reads them.
 */
package com.talriria.app.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.net.bean.User;
import com.fyber.fairbid.sdk.R;
import com.google.gson.JsonElement;

import app.user.AccountHelper;
import app.api.ApiService;
import app.api.BooleanResultCallback;
import app.api.RequestParams;
import app.ui.common.DialogClickListener;
import app.ui.common.FollowCallbackAdapter;
import font.FontManager;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.config.JsonPathParser;
import http.HttpClient;

public class FollowButton extends FrameLayout implements View.OnClickListener {
    public FontTextView textView;
    public ProgressBar progressBar;
    /**
     * The user shown by the button; null hides the label and makes clicks do nothing.
     */
    public User user;
    /**
     * The pending follow_state lookup and the pending follow request; both are cancelled on
     * detach.
     */
    public CancelableCall stateCall;
    public CancelableCall followCall;
    public boolean attached;
    public FollowChangedListener followListener;

    public int unfollowedBackground;
    public int followedBackground;
    public int unfollowedTextColor;
    public int followedTextColor;

    public FollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textView = new FontTextView(getContext());
        textView.setGravity(Gravity.CENTER);

        // Converts 14 dp and 4 dp to whole pixels; at density 2.0 that gives 28 px and 8 px of
        // padding.
        int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        int vertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textView.setPadding(horizontal, vertical, horizontal, vertical);

        textView.setTextSize(14f);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(textView, lp);

        // The spinner sits centered over the label in the same frame and stays GONE until a follow
        // request starts.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(progressBar, lp);
        progressBar.setVisibility(View.GONE);

        // Clicks are taken from the label child, not the frame, and onClick ignores any other
        // view.
        textView.setFocusable(false);
        textView.setOnClickListener(this);

        // The default look; setStroke(false) restores these same values.
        unfollowedBackground = 2131231030;
        followedBackground = 2131231032;
        unfollowedTextColor = getResources().getColor(2131099835);
        followedTextColor = getResources().getColor(2131100019);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        if (v != textView)
            return;
        if (user == null) {
            return;
        }
        // A user who is already followed must be confirmed in a dialog; its positive button is
        // handled by a DialogClickListener built with this button and code 1.
        if (user.isFollow()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(2131886798)
                    .setPositiveButton(2131886645, new DialogClickListener(this, 1))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            if (user != null) {
                // INVISIBLE instead of GONE keeps the label's space in the layout while the
                // spinner shows.
                textView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                long userId = user.getId();
                // Sends action code 1 for the user, and FollowCallback receives this button and
                // the id captured before the call.
                followCall = ApiService.followUser(user.getId(), 1,
                        new FollowCallback(this, userId));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Cancels each request that has been started; a null field means that request was never
        // sent.
        if (followCall != null) {
            followCall.cancel();
        }
        if (stateCall != null) {
            stateCall.cancel();
        }
    }

    public void setOnFollowChangedListener(FollowChangedListener followChangedListener) {
        followListener = followChangedListener;
    }

    /**
     * When the flag is set, switches to the alternate backgrounds and white text; otherwise
     * restores the default look. This shows only on the next updateView.
     */
    public void setStroke(boolean stroke) {
        if (!stroke) {
            unfollowedBackground = 2131231030;
            followedBackground = 2131231032;
            unfollowedTextColor = getResources().getColor(2131099835);
            followedTextColor = getResources().getColor(2131100019);
            return;
        }
        unfollowedBackground = 2131231031;
        followedBackground = 2131231033;
        unfollowedTextColor = Color.WHITE;
        followedTextColor = Color.WHITE;
    }

    public void setTextSize(float fontSize) {
        textView.setTextSize(fontSize);
    }

    /**
     * The spinner is hidden first. The label is hidden when no user is bound, or when the bound
     * user's id, as a string, equals the signed-in account id. Otherwise the follow flag of the
     * passed user picks the followed or unfollowed style, and for followed users the follower flag
     * picks one of two labels.
     */
    public final void updateView(User user) {
        progressBar.setVisibility(View.GONE);
        if (this.user == null) {
            textView.setVisibility(View.GONE);
        } else if (String.valueOf(this.user.getId()).equals(AccountHelper.getUserId())) {
            textView.setVisibility(View.GONE);
        } else if (user.isFollow()) {
            textView.setVisibility(View.VISIBLE);
            if (user.isFollower()) {
                textView.setText(2131886398);
            } else {
                textView.setText(2131886401);
            }
            textView.setBackgroundResource(followedBackground);
            textView.setTextColor(followedTextColor);
            textView.setTypeface((Typeface) FontManager.getTypefaceHolder(textView.getContext()).typeface);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(2131886397);
            textView.setTypeface((Typeface) FontManager.getTypefaceHolder(textView.getContext()).typeface);
            textView.setBackgroundResource(unfollowedBackground);
            textView.setTextColor(unfollowedTextColor);
        }
    }

    public void bind(User user) {
        this.user = user;
        if (this.user == null) {
            return;
        }
        updateView(user);

        // Asks for the follow state of this one user. The id goes into a one-element user_id_list
        // array in the JSON body, and the follow_state field of the reply is parsed as a boolean
        // tied to the same id.
        long userId = this.user.getId();
        FollowCallbackAdapter callback = new FollowCallbackAdapter(this);
        // The URL is assembled by a helper from the "interaction" segment and the follow_state
        // path.
        String url = android.support.v4.media.u52a.ԫ("interaction", new StringBuilder(), "/v1/user/follow_state");
        RequestParams params = new RequestParams(url);
        JsonElement element = GsonResponseParser.gson.toJsonTree(new long[]{userId});
        params.params.put("user_id_list", element);
        stateCall = HttpClient.post(
                params.url,
                params.toJson().toString(),
                new JsonPathParser("follow_state"),
                new BooleanResultCallback(userId, callback));
    }

    /**
     * Callback stored by setOnFollowChangedListener; it takes a user id and whether that user is
     * now followed.
     */
    public interface FollowChangedListener {
        public void onFollowChanged(long userId, boolean isFollow);
    }
}
